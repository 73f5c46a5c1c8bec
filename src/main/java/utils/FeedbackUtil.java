// A short vibration as the long press on an account row is taken.
package utils;

import android.app.Activity;
import android.view.HapticFeedbackConstants;

public class FeedbackUtil {
    private static FeedbackUtil instance;

    public static synchronized FeedbackUtil getInstance() {
        if (instance == null) {
            instance = new FeedbackUtil();
        }
        return instance;
    }

    public void perform(Activity activity) {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }
}
