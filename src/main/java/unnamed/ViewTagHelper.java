// Attach listener of a view.
package unnamed;

import android.view.View;

public class ViewTagHelper {
    public static void setAttachListener(View view, View.OnAttachStateChangeListener listener) {
        view.addOnAttachStateChangeListener(listener);
    }
}
