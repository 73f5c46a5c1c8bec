// Asks the system to hand the view its window insets again.
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtilHelper {
    public static void requestInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
