// The auto-size settings of a text view on API 27+ (the platform getters).
package unnamed;

import android.os.Build;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class AutoSizeCompat {
    public static int getAutoSizeTextType(TextView view) {
        return view.getAutoSizeTextType();
    }

    public static int[] getAutoSizeTextAvailableSizes(TextView view) {
        return view.getAutoSizeTextAvailableSizes();
    }
}
