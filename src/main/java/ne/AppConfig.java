// The shared data objects and small settings of the pill and reminder screens: the pill database, the date helper, layout direction, counters.
package ne;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.Locale;

import app.backup2.LanguageUtils;
import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.remoteconfig.SettingsUtils;

public class AppConfig {

    /** The pill database; the other names are the same object as the screens name it. */
    public static final PillManager pillManager = new PillManager();
    public static final PillManager pillStore = pillManager;
    public static final PillManager pillDao = pillManager;
    public static final PillManager pillReminder = pillManager;

    /** The date helper. */
    public static final DateFormatter dateFormatter = new DateFormatter();
    public static final DateFormatter dateUtil = dateFormatter;

    public static final PeriodDao noteDao = DateUtils.noteDao;

    private static SharedPreferences prefs(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    /** True for right-to-left languages, which get the ldrtl layouts. */
    public static boolean isRtl(Locale locale) {
        return LanguageUtils.isRtlLocale(locale);
    }

    public static boolean isRtlLocale(Locale locale) {
        return isRtl(locale);
    }

    /** The names of the current user's pills, comma separated, to refuse a duplicate name. */
    public static String getPillNames(Context context) {
        ArrayList<Pill> pills = pillDao.getPills(context, SettingsUtils.getCurrentUid(context));
        StringBuilder names = new StringBuilder();
        for (Pill pill : pills) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(pill.getName());
        }
        return names.toString();
    }

    /** The help tip on the inactive reminders heading is written for English only. */
    public static boolean needsPillReminderTip(Locale locale) {
        return "en".equals(locale.getLanguage());
    }

    public static boolean isPermissionGuideShown(Context context) {
        return prefs(context).getBoolean("permission_guide_shown", false);
    }

    public static void setPermissionGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("permission_guide_shown", shown).apply();
    }

    /** The water reminder switch and its settings JSON. */
    public static boolean isDrinkWaterEnabled(Context context) {
        return prefs(context).getBoolean("water_reminder_on", false);
    }

    public static void setDrinkWaterEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("water_reminder_on", enabled).apply();
    }

    public static String getDrinkWaterSetting(Context context) {
        return prefs(context).getString("water_reminder_json", "");
    }

    // How many reminders of each kind were set up.

    private static int getCount(Context context, String kind) {
        return prefs(context).getInt(kind + "_reminder_count", 0);
    }

    private static void setCount(Context context, String kind, int count) {
        prefs(context).edit().putInt(kind + "_reminder_count", count).apply();
    }

    public static int getPillCount(Context context) {
        return getCount(context, "pill");
    }

    public static void setPillCount(Context context, int count) {
        setCount(context, "pill", count);
    }

    public static int getVRingCount(Context context) {
        return getCount(context, "vring");
    }

    public static void setVRingCount(Context context, int count) {
        setCount(context, "vring", count);
    }

    public static int getInjectionCount(Context context) {
        return getCount(context, "injection");
    }

    public static void setInjectionCount(Context context, int count) {
        setCount(context, "injection", count);
    }

    public static int getPatchCount(Context context) {
        return getCount(context, "patch");
    }

    public static void setPatchCount(Context context, int count) {
        setCount(context, "patch", count);
    }

    public static int getIudCount(Context context) {
        return getCount(context, "iud");
    }

    public static void setIudCount(Context context, int count) {
        setCount(context, "iud", count);
    }

    public static int getImplantCount(Context context) {
        return getCount(context, "implant");
    }

    public static void setImplantCount(Context context, int count) {
        setCount(context, "implant", count);
    }

    // Old settings screens: calendar and show/hide options.
    /** The legend's help links are written in English only. */
    public static boolean showsLegendTips(Locale locale) {
        return "en".equals(locale.getLanguage());
    }

    /** English dates use month names rather than numbers in the date format samples. */
    public static boolean usesEnglishDates(Locale locale) {
        return "en".equals(locale.getLanguage());
    }

    /** Whether the calendar shows the chance of pregnancy on each day. */
    public static boolean isPregnancyChance(Context context) {
        return prefs(context).getBoolean("show_pregnancy_chance", true);
    }

    public static void setPregnancyChance(Context context, boolean shown) {
        prefs(context).edit().putBoolean("show_pregnancy_chance", shown).apply();
    }

    public static boolean isPregnancyChanceShown(Context context) {
        return isPregnancyChance(context);
    }

    public static void setPregnancyChanceShown(Context context, boolean shown) {
        setPregnancyChance(context, shown);
    }

    /** Whether only age-appropriate ads may be requested. */
    public static boolean isAgeAppropriateAds(Context context) {
        return prefs(context).getBoolean("age_appropriate_ads", false);
    }

    public static void setAgeAppropriateAds(Context context, boolean on) {
        prefs(context).edit().putBoolean("age_appropriate_ads", on).apply();
    }

    // The day-note helper and table under the names the weight screen uses.
    public static final PeriodCalculator dao = DateUtils.calculator;
    public static final PeriodDao noteTable = DateUtils.periodDao;

    /** The weight screen shows the BMI. */
    public static boolean isBmiEnabled(Context context) {
        return SettingsUtils.getPreferences(context).getBoolean("bmi_enabled", true);
    }

    public static void setBmiEnabled(Context context, boolean enabled) {
        SettingsUtils.getPreferences(context).edit().putBoolean("bmi_enabled", enabled).apply();
    }
}
