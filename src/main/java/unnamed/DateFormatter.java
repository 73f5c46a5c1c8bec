// Small text checks of the old screens: whether a security answer is a number.
package unnamed;

import android.text.TextUtils;

public class DateFormatter {

    /** True for a non-empty answer made only of digits. */
    public static boolean isNumericAnswer(String answer) {
        return !TextUtils.isEmpty(answer) && TextUtils.isDigitsOnly(answer);
    }

    /** "day1", "day2"... by days since the install; "day8plus" after a week. */
    public static String getDayLabel(android.content.Context context) {
        int days = installDays(context);
        return days >= 8 ? "day8plus" : "day" + days;
    }

    /** The user installed the app with no data yet (no period recorded). */
    public static boolean isNewUser(android.content.Context context) {
        return app.core.DateUtils.getPeriods(context).size() <= 1 && installDays(context) <= 7;
    }

    /** Today is the first day since the install. */
    public static boolean isFirstDay(android.content.Context context) {
        return installDays(context) == 1;
    }

    /** Installed within the last day. */
    public static boolean isRecentInstall(android.content.Context context) {
        return System.currentTimeMillis() - installTime(context) < 24L * 60 * 60 * 1000;
    }

    private static long installTime(android.content.Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static int installDays(android.content.Context context) {
        app.core.PeriodCalculator calc = app.core.DateUtils.calculator;
        return calc.daysBetween(installTime(context), System.currentTimeMillis()) + 1;
    }

    /** The install-day label used as the suffix of the notification-permission events. */
    public static String getEventSuffix(android.content.Context context) {
        return getDayLabel(context);
    }

    /** A new user on the first day since the install. */
    public static boolean matchesNewUserDayOne(android.content.Context context) {
        return isNewUser(context) && isFirstDay(context);
    }

    /** Opens the forum in the browser (the web forum); type names the entrance, extra a sub-page. */
    public static void openForum(int type, android.app.Activity activity, String extra) {
        String url = FirebaseConfig.getString(activity, "forum_url", "https://en.forum.example") + (extra == null ? "" : extra);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
