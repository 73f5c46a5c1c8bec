// Minimum font metrics of a StaticLayout builder (API 35+).
package unnamed;

import android.graphics.Paint;
import android.os.Build;
import android.text.StaticLayout;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.VANILLA_ICE_CREAM)
public final class LineHeightCompat {
    public static void applyMinimumFontMetrics(StaticLayout.Builder builder, Paint.FontMetrics metrics) {
        builder.setMinimumFontMetrics(metrics);
    }
}
