// The window insets of the window holding the view, or null before it is attached.
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {
    /** The window's bar controller (the permission guide page sets its status bar icons with it). */
    public androidx.core.view.WindowInsetsControllerCompat controller;

    public WindowInsetsHelper() {
    }

    public WindowInsetsHelper(android.view.Window window, View decorView) {
        controller = new androidx.core.view.WindowInsetsControllerCompat(window, decorView);
    }

    public static WindowInsetsCompat getRootInsets(View view) {
        return ViewCompat.getRootWindowInsets(view);
    }
}
