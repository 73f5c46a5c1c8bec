// Sets a view's click listener.
package unnamed;

import android.view.View;

public final class ViewClickHelper {

    public static void setClickListener(View.OnClickListener listener, View view) {
        view.setOnClickListener(listener);
    }
}
