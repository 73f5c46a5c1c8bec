// Small text checks of the old screens: whether a security answer is a number.
package unnamed;

import android.text.TextUtils;

public class DateFormatter {

    /** True for a non-empty answer made only of digits. */
    public static boolean isNumericAnswer(String answer) {
        return !TextUtils.isEmpty(answer) && TextUtils.isDigitsOnly(answer);
    }
}
