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

    /** The media of a self-care data set is on the device: its files in files/selfcare, none empty. */
    public static boolean isDataReady(android.content.Context context, com.dralavia.periodcalendar.utils.CloudData data) {
        String[] names;
        switch (data) {
            case FOREST_ADVENTURE:
                names = new String[]{"storm.mp3", "forest.mp3", "forest_adventure_portrait.mp4", "forest_adventure_landscape.mp4"};
                break;
            case FOREST_RAIN:
                names = new String[]{"heavy_rain.mp3", "rain_on_tent.mp3", "frog.mp3", "forest_rain_portrait.mp4", "forest_rain_landscape.mp4"};
                break;
            case PEACEFUL_NIGHT:
                names = new String[]{"night.mp3", "fire.mp3", "snow.mp3", "peaceful_night_portrait.mp4", "peaceful_night_landscape.mp4"};
                break;
            case BEACH:
                names = new String[]{"waves.mp3", "evening_beach.mp3", "beach_portrait.mp4", "beach_landscape.mp4"};
                break;
            default:
                return false;
        }
        java.io.File dir = new java.io.File(context.getFilesDir(), "selfcare");
        for (String name : names) {
            if (new java.io.File(dir, name).length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /** The newer soundscapes (night, beach) are offered; remote config may switch them off. */
    public static boolean isEnabled(android.content.Context context) {
        return Boolean.parseBoolean(FirebaseConfig.getString(context, "soundscapes_new_enabled", "true"));
    }

    /** Whether both pill lists hold the same pills (by id and name), in any order. */
    public static boolean sameItems(java.util.ArrayList first, java.util.ArrayList second) {
        if (first.size() != second.size()) {
            return false;
        }
        java.util.ArrayList<String> keys = new java.util.ArrayList<>();
        for (Object o : first) {
            com.dralavia.periodcalendar.pill.Pill p = (com.dralavia.periodcalendar.pill.Pill) o;
            keys.add(p.getId() + "/" + p.getName());
        }
        for (Object o : second) {
            com.dralavia.periodcalendar.pill.Pill p = (com.dralavia.periodcalendar.pill.Pill) o;
            if (!keys.remove(p.getId() + "/" + p.getName())) {
                return false;
            }
        }
        return true;
    }

    // ---- the old-UI sync page ----

    public static String getCountryCode(android.content.Context context) {
        return util.AppUtils.getUserGroup(context);
    }

    public static boolean isDefaultUsername(android.content.Context context, String name) {
        return util.AppUtils.isDefaultName(context, name);
    }

    /** Runs the task off the main thread; a failure goes to the listener on the main thread. */
    public static void runAsync(final Runnable task, final ErrorListener onError) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (final Throwable e) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onError.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** True the first time it is asked on this install (the first notification-permission request), false after. */
    public static boolean isFirstRequest(android.content.Context context) {
        android.content.SharedPreferences prefs = app.core.DateUtils.getPrefs(context);
        boolean first = !prefs.getBoolean("notification_permission_requested", false);
        if (first) {
            prefs.edit().putBoolean("notification_permission_requested", true).apply();
        }
        return first;
    }

    /** The user-type part of the new-user events: the install-day label. */
    public static String getUserType(android.content.Context context) {
        return getDayLabel(context);
    }

    /** The cycle type chosen at the first start, null when none was chosen. */
    public static String getCycleType(android.content.Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getString("cycle_type", null);
    }

    /** The device part of the new-user events: the install-day label. */
    public static String getDevice(android.content.Context context) {
        return getUserType(context);
    }

    /** A new user within the first week since the install. */
    public static boolean isNewUserPeriod(android.content.Context context) {
        return isNewUser(context) && installDays(context) <= 7;
    }

    /** The day part of the new-user events (the install-day label). */
    public static String getDayTag(android.content.Context context) {
        return getDayLabel(context);
    }

    /** The group part of the new-user events (the cycle type chosen at the first start). */
    public static String getGroupTag(android.content.Context context) {
        String type = getCycleType(context);
        return type == null ? "all" : type;
    }

    public static boolean isFirstEntryDay(android.content.Context context) {
        return isFirstDay(context);
    }

    // The names the pill setting screen uses for the same install-day checks and labels.
    public static String getPermissionTag(android.content.Context context) {
        return getEventSuffix(context);
    }

    public static boolean isInstallDay(android.content.Context context) {
        return isNewUser(context);
    }

    public static boolean isFirstOpenDay(android.content.Context context) {
        return matchesNewUserDayOne(context);
    }

    public static String getEntryTag(android.content.Context context) {
        return getDayLabel(context);
    }

    public static String getUserSegment(android.content.Context context) {
        return getDevice(context);
    }

    // The names the patch setting screen uses for the same checks and labels.
    public static String getUserTypeTag(android.content.Context context) {
        return getEventSuffix(context);
    }

    public static boolean isDayOne(android.content.Context context) {
        return isNewUser(context);
    }

    public static boolean isCurrentVersionInstall(android.content.Context context) {
        return matchesNewUserDayOne(context);
    }

    public static String getNewUserTag(android.content.Context context) {
        return getDayLabel(context);
    }

    /** A date as the medicine screens show it (CycleCalculator.formatDate). */
    public static String formatDate(android.content.Context context, long date, java.util.Locale locale) {
        return CycleCalculator.formatDate(context, date, locale);
    }

    // The names the implant setting screen uses.
    public static String getUserTag(android.content.Context context) {
        return getEventSuffix(context);
    }

    public static boolean isNotificationTestUser(android.content.Context context) {
        return isNewUser(context);
    }

    // The names the "other medicine" setting screen uses.
    public static String getUserDayLabel(android.content.Context context) {
        return getEventSuffix(context);
    }

    public static boolean isNewInstall(android.content.Context context) {
        return matchesNewUserDayOne(context);
    }

    public static String getLanguageTag(android.content.Context context) {
        return getDayLabel(context);
    }

    public static String getCountryTag(android.content.Context context) {
        return getDevice(context);
    }

    public static String getCountry(android.content.Context context) {
        return getDayLabel(context);
    }

    public static String getLanguage(android.content.Context context) {
        return getDevice(context);
    }

    /** The native open ad's network name for the ad statistics, from the remote settings ("none" when unset). */
    public static String getAdTypeName(android.content.Context context) {
        return context.getSharedPreferences("RemoteConfig", android.content.Context.MODE_PRIVATE).getString("pc_native_open_ad_type", "none");
    }

    /** The number in the text, or def when it is none. */
    public static int parseIntOrDefault(int def, String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
