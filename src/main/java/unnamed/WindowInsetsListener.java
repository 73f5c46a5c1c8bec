// When the window insets of the dialog content change (e.g. the keyboard opens), the height fit runs again.
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsListener implements OnApplyWindowInsetsListener {
    private final View view;
    private final Runnable task;

    public WindowInsetsListener(View view, Runnable task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        view.post(task);
        return insets;
    }
}
