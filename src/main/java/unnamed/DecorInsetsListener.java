// Window insets of the permission guide page's window: handed on to the views below (the root view pads itself).
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class DecorInsetsListener implements OnApplyWindowInsetsListener {

    public DecorInsetsListener(AppGuideActivity activity) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
