// Small checks of the entry screen: whether a row is fully on screen, and the new-user analytics tags.
package utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.core.DateUtils;

public class BodyRangeUtils {

    /** A tablet: the smallest screen side is at least 600dp. */
    public static boolean isTablet() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** On how many days the app was opened (the active-day counter). */
    public static int getOpenCount(Context context) {
        return unnamed.UserPrefs.prefs(context).getInt("active_day_count", 0);
    }

    /** The view is shown in full on the screen. */
    public static boolean isVisibleOnScreen(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect) && rect.height() == view.getHeight();
    }

    /** The test group of the user, or null when none was assigned. */
    public static String getUserGroup(Context context) {
        int group = app.backup2.AdPrefs.getUserGroup(context);
        return group == 0 ? null : String.valueOf(group);
    }

    /** "day1".."day8plus" since the install. */
    public static String getUserDayTag(Context context) {
        return unnamed.DateFormatter.getDayLabel(context);
    }

    public static boolean isNewUser(Context context) {
        return unnamed.DateFormatter.isNewUser(context);
    }

    /** The int stored under key in a catalogue entry (e.g. a symptom's "img"/"name"), or def when absent. */
    public static int getInt(java.util.Map<String, Integer> entry, String key, int def) {
        Integer value = entry == null ? null : entry.get(key);
        return value == null ? def : value;
    }

    /** The nearest whole number. */
    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
