// Day-word texts of the cycle views, by the rules of app.backup2.LanguageUtils.
package text;

import android.content.Context;

import app.backup2.LanguageUtils;

public class CycleTextUtil {

    /** "day" or "days" in the app language for the given count. */
    public static String getDayUnit(int count, Context context) {
        return LanguageUtils.getDayLabel(count, context);
    }
}
