// Fallback-font line spacing of a StaticLayout builder (API 28+).
package unnamed;

import android.os.Build;
import android.text.StaticLayout;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.P)
public final class LineSpacingCompat {
    public static void applyFallbackLineSpacing(StaticLayout.Builder builder, boolean useFallback) {
        builder.setUseLineSpacingFromFallbacks(useFallback);
    }
}
