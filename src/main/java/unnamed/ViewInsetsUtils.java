// Sets a window-insets listener on a view (ViewCompatHelper), under the name the permission guide page uses.
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;

public final class ViewInsetsUtils {

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompatHelper.setInsetsListener(view, listener);
    }
}
