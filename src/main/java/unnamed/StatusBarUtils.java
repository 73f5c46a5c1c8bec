// Whether a window's content is laid out inside the system bars (false: under them, edge to edge).
package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class StatusBarUtils {

    public static void setFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }
}
