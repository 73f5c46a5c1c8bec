// Unit words and plural forms of the reminder and pill screens, under the names they call; the language rules are app.backup2.LanguageUtils'.
package rf;

import android.content.Context;

import app.backup2.LanguageUtils;

public class CycleTextUtil extends LanguageUtils {

    /** "day" or "days" for a count of days. */
    public static String getDayUnit(int days, Context context) {
        return getDayLabel(days, context);
    }

    public static String getContinueDaysText(int days, Context context) {
        return getDayLabel(days, context);
    }

    /** "year" or "years" for an implant's effect time. */
    public static String getUnitText(int years, Context context) {
        return getYearsText(years, context);
    }

    /** "year" or "years" for an IUD's effect time. */
    public static String getEffectTimeUnitText(int years, Context context) {
        return getYearsText(years, context);
    }

    /** "time" or "times" for a repeat count. */
    public static String getUnitText(Context context, int times) {
        return getTimesText(context, times);
    }

    public static String getTimeUnitText(Context context, int times) {
        return getTimesText(context, times);
    }

    /** "minute" or "minutes" for a snooze interval. */
    public static String getRepeatText(Context context, int minutes) {
        return getMinutesText(context, minutes);
    }

    public static String getMinuteText(Context context, int minutes) {
        return getMinutesText(context, minutes);
    }

    /** The resource of the plural form for num among the singular, plural and 2-to-4 forms. */
    public static int getPluralRes(Context context, int num, int singular, int plural, int plural2to4) {
        return pluralChoose(context, num, singular, plural, plural2to4);
    }

    public static int getPluralStringRes(Context context, int num, int singular, int plural, int plural2to4) {
        return pluralChoose(context, num, singular, plural, plural2to4);
    }

    /** "day" or "days" for a count of days, as getDayUnit. */
    public static String getDaysText(int days, Context context) {
        return getDayUnit(days, context);
    }

    /** The plural form for num among the singular, plural and 2-to-4 forms, as getPluralRes. */
    public static int getTipRes(Context context, int num, int singular, int plural, int plural2to4) {
        return pluralChoose(context, num, singular, plural, plural2to4);
    }

    /** A count of days with its unit, e.g. "28 days". */
    public static String formatDays(Context context, int days) {
        return formatDayCount(context, days);
    }

    /** Stores the chosen language index and applies it; returns the locale now in use. */
    public static java.util.Locale setLanguage(Context context, int languageIndex) {
        app.remoteconfig.SettingsUtils.setLanguage(context, languageIndex);
        return setAppLocale(context, languageIndex);
    }

    /** The language-list position of the phone's language (used while none is chosen). */
    public static int getDefaultLanguageIndex(Context context) {
        return unnamed.PluralText.getLanguageIndex(android.content.res.Resources.getSystem().getConfiguration().locale);
    }

    /** The name of the phone's language as the language list shows it. */
    public static String getDefaultLanguageName(Context context) {
        String[] names = app.core.AppSettings.getInstance().languageNames;
        int index = getDefaultLanguageIndex(context);
        return index >= 0 && index < names.length ? names[index] : "";
    }
}
