// Whether a window's content is laid out inside the system bars (false: under them, edge to edge).
package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class StatusBarUtils {

    public static void setFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }

    /** A full-screen page under a transparent status bar with light icons. */
    public static void setupStatusBar(Window window, android.app.Activity activity) {
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        new androidx.core.view.WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
    }
}
