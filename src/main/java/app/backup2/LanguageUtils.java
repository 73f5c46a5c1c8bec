/*
 * Picks locale-dependent wording and date patterns for counts and dates, and switches the app's
 * language. Most helpers read the language code from the Context's current resources configuration
 * and branch on it. Czech, Russian, Ukrainian, Polish, Swedish, Arabic and Italian get their own
 * plural rules, chosen by the count or its last digit, and other languages get a simple
 * one-versus-many rule. setAppLocale turns a stored language index into a Locale through
 * getLocaleByIndex, saves the index through SettingsUtils and pushes the locale into the app's
 * resources, and into the theme context's resources for a non-default theme. getLanguageLabel and
 * getLanguageIndex go the other way, from an activity's locale to a position in AppSettings'
 * languageNames list, and the three date-format builders require that list to hold exactly 39
 * names.
 */
package app.backup2;

import android.content.Context;
import android.content.res.Configuration;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.AppSettings;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;

/**
 * Holds only static helpers and no fields. The helpers that take just a Context re-read the locale
 * from that Context's resources on every call, so their result follows whichever configuration the
 * Context carries at that moment.
 */
public class LanguageUtils {

    /**
     * Returns the bare day word, with no number, for num in the Context's language. Czech and
     * Russian map the three resources differently: Czech uses days for 2–4 and days_2 from 5 up,
     * while Russian uses days_2 for last digits 2–4 and days for 5–9, 0 and the teens. The result
     * starts as the day resource, so a Russian count that matches no branch keeps it.
     */
    public static String getDayLabel(int num, Context context) {
        String dayText = context.getString(R.string.day);
        // The language code is lowercased before comparing, so the branches below only need
        // lowercase codes.
        Locale locale = context.getResources().getConfiguration().locale;
        String code = locale.getLanguage().toLowerCase();
        // Czech tests num itself, not its last digit: 1 gives day, 2, 3 or 4 give days, and every
        // other value, including 0, negatives and 22, gives days_2.
        if (code.equals("cs")) {
            if (num == 1) {
                dayText = context.getString(R.string.day);
            } else if (num >= 2 && num <= 4) {
                dayText = context.getString(R.string.days);
            } else {
                dayText = context.getString(R.string.days_2);
            }
        } else if (code.equals("ru")) {
            // The teens are tested before the modulo because 11–14 end in 1–4 yet take the same
            // form as 5–9. For example, 12 gives days, while 22 reduces to 2 and gives days_2.
            if (num >= 11 && num <= 20) {
                dayText = context.getString(R.string.days);
            } else {
                // Reducing num to its last digit maps 21 to 1 (day) and 25 to 5 (days). Java's
                // remainder keeps the sign, so a negative num such as -3 stays -3, matches none of
                // the branches below and leaves the initial day text.
                num %= 10;
                if (num == 1) {
                    dayText = context.getString(R.string.day);
                } else if (num >= 2 && num <= 4) {
                    dayText = context.getString(R.string.days_2);
                } else if ((num >= 5 && num <= 9) || num == 0) {
                    dayText = context.getString(R.string.days);
                }
            }
        } else if (code.equals("en")) {
            // English singles out exactly 1, so 0 and negatives give days here.
            dayText = num == 1 ? context.getString(R.string.day) : context.getString(R.string.days);
        } else {
            // Every other language uses the plural only above 1, so 0 and negatives give day,
            // unlike the English branch.
            dayText = num > 1 ? context.getString(R.string.days) : context.getString(R.string.day);
        }
        return dayText;
    }

    /**
     * Chooses one of the three ints passed in and returns it unchanged, without resolving it. The
     * rules mirror getDayLabel, with defaultStr, Str_2 and num_2_4 in the roles of day, days and
     * days_2. The one difference is that a negative Russian count falls to Str_2 here instead of
     * keeping the default.
     */
    public static int pluralChoose(Context context, int num, int defaultStr, int Str_2, int num_2_4) {
        int result = defaultStr;
        Locale locale = context.getResources().getConfiguration().locale;
        String code = locale.getLanguage().toLowerCase();
        if (code.equals("cs")) {
            if (num == 1) {
                result = defaultStr;
            } else if (num >= 2 && num <= 4) {
                result = Str_2;
            } else {
                result = num_2_4;
            }
        } else if (code.equals("ru")) {
            // Worked Russian examples: 14 is caught here and gives Str_2, 24 reduces to 4 and
            // gives num_2_4, and 101 reduces to 1 and gives defaultStr.
            if (num >= 11 && num <= 20) {
                result = Str_2;
            } else {
                num %= 10;
                if (num == 1) {
                    result = defaultStr;
                } else if (num >= 2 && num <= 4) {
                    result = num_2_4;
                } else {
                    result = Str_2;
                }
            }
        } else if (code.equals("en")) {
            result = num == 1 ? defaultStr : Str_2;
        } else {
            // Languages without their own branch treat 0 and negatives like 1 and return
            // defaultStr.
            result = num <= 1 ? defaultStr : Str_2;
        }
        return result;
    }

    /**
     * Matches pluralChoose for Czech, Russian and English. After that, only Portuguese and Italian
     * keep the one-versus-many rule, and every other language gets Str_2 for all counts. So a
     * German count of 1 returns Str_2, where pluralChoose would return defaultStr.
     */
    public static int pluralChoosePtIt(Context context, int num, int defaultStr, int Str_2, int num_2_4) {
        int result = defaultStr;
        Locale locale = context.getResources().getConfiguration().locale;
        String code = locale.getLanguage().toLowerCase();
        if (code.equals("cs")) {
            if (num == 1) {
                result = defaultStr;
            } else if (num >= 2 && num <= 4) {
                result = Str_2;
            } else {
                result = num_2_4;
            }
        } else if (code.equals("ru")) {
            if (num >= 11 && num <= 20) {
                result = Str_2;
            } else {
                num %= 10;
                if (num == 1) {
                    result = defaultStr;
                } else if (num >= 2 && num <= 4) {
                    result = num_2_4;
                } else {
                    result = Str_2;
                }
            }
        } else if (code.equals("en")) {
            result = num == 1 ? defaultStr : Str_2;
        } else if (code.equals("pt") || code.equals("it")) {
            result = num <= 1 ? defaultStr : Str_2;
        } else {
            result = Str_2;
        }
        return result;
    }

    /**
     * Builds the number together with its day word, e.g. 3 followed by a space and the days text.
     * Russian uses the same resource mapping as getDayLabel. Czech here puts every count below 2,
     * including 0, on day, where getDayLabel uses day only for exactly 1.
     */
    public static String formatDayCount(Context context, int count) {
        String countText = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String code = locale.getLanguage().toLowerCase();
        if (code.equals("cs")) {
            if (count < 2) {
                countText = count + " " + context.getString(R.string.day);
            } else if (count >= 2 && count <= 4) {
                countText = count + " " + context.getString(R.string.days);
            } else {
                countText = count + " " + context.getString(R.string.days_2);
            }
        } else if (code.equals("zh") || code.equals("ko") || code.equals("ja") || code.equals("th")
                || code.equals("ar") || code.equals("tr") || code.equals("fa") || code.equals("hi")
                || code.equals("iw") || code.equals("ur")) {
            // For the listed languages the word is appended with no space between number and text;
            // counts below 2 take day and the rest take days.
            if (count < 2) {
                countText = count + context.getString(R.string.day);
            } else {
                countText = count + context.getString(R.string.days);
            }
        } else if (code.equals("ru")) {
            // The teens go to days before the last digit is examined, so 12 gives days while 22
            // falls to the last-digit test and gives days_2.
            if (count >= 11 && count <= 20) {
                countText = count + " " + context.getString(R.string.days);
            } else {
                // The last digit goes into a separate variable so the full count still prefixes
                // the text. A negative count such as -3 gives lastDigit -3, matches none of the
                // branches and leaves the initial empty text, with no number at all.
                int lastDigit = count % 10;
                if (lastDigit == 1) {
                    countText = count + " " + context.getString(R.string.day);
                } else if (lastDigit >= 2 && lastDigit <= 4) {
                    countText = count + " " + context.getString(R.string.days_2);
                } else if ((lastDigit >= 5 && lastDigit <= 9) || lastDigit == 0) {
                    countText = count + " " + context.getString(R.string.days);
                }
            }
        } else {
            // The remaining languages, English included, put 0, 1 and negatives on day and 2
            // upward on days.
            if (count < 2) {
                countText = count + " " + context.getString(R.string.day);
            } else {
                countText = count + " " + context.getString(R.string.days);
            }
        }
        return countText;
    }

    /**
     * Applies the language stored as index language and returns the Locale it resolved to. The
     * Configuration object from the resources is changed in place and then passed back through
     * updateConfiguration. Because the index is saved before the update, it is stored even when
     * the update below fails.
     */
    public static Locale setAppLocale(Context context, int language) {
        Locale locale = getLocaleByIndex(language);
        Configuration conf = context.getResources().getConfiguration();

        conf.locale = locale;
        // Forcing fontScale to 1 means the configuration pushed below carries no other font scale
        // it held before.
        conf.fontScale = 1;

        // Writes only on change, so repeated calls with the same index leave the stored setting
        // untouched.
        if (SettingsUtils.getLanguage(context) != language) {
            SettingsUtils.setLanguage(context, language);
        }
        try {
            context.getResources().updateConfiguration(conf, null);
            // A non-default theme has its own context whose resources are updated separately.
            // Without this step, that context's resources would not receive the new configuration.
            if (!ThemeResources.isDefaultTheme(context)) {
                Context themeContext = ThemeResources.getThemeContext(context);
                themeContext.getResources().updateConfiguration(conf, null);
            }
        } catch (ClassCastException e) {
            // A ClassCastException from either update is reported through CrashReporter and
            // swallowed. The caller still gets the locale, even though the resources may not have
            // been updated.
            CrashReporter.getInstance().recordException2(context, e);
        }
        return locale;
    }

    /**
     * Maps a language index from 0 to 38 to a Locale; any other index, including negatives,
     * returns Locale.getDefault(). Some entries carry a country (ITALY, GERMANY, KOREA, JAPAN,
     * TAIWAN, SIMPLIFIED_CHINESE, th_TH, in_ID, pt_PT) while the rest are language only. This
     * matters to the date builders, since Portuguese picks its pattern by country.
     */
    public static Locale getLocaleByIndex(int index) {
        Locale locale = Locale.getDefault();
        switch (index) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.FRENCH;
                break;
            case 2:
                locale = Locale.ITALY;
                break;
            case 3:
                locale = Locale.GERMANY;
                break;
            case 4:
                locale = new Locale("es");
                break;
            case 5:
                locale = Locale.KOREA;
                break;
            case 6:
                locale = Locale.JAPAN;
                break;
            case 7:
                locale = new Locale("th", "TH");
                break;
            case 8:
                // Indexes 8 and 9 both have language zh and differ only in country, TW versus CN.
                // That country is what getLanguageLabel and getLanguageIndex test to tell the two
                // apart.
                locale = Locale.TAIWAN;
                break;
            case 9:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 10:
                locale = new Locale("ar");
                break;
            case 11:
                locale = new Locale("ru");
                break;
            case 12:
                locale = new Locale("in", "ID");
                break;
            case 13:
                locale = new Locale("tr");
                break;
            case 14:
                // Index 14 is Portuguese with no country, so the date builders give it the
                // patterns with 'de'. Index 38 carries country PT and gets the numeric slash
                // patterns instead.
                locale = new Locale("pt");
                break;
            case 15:
                locale = new Locale("el");
                break;
            case 16:
                locale = new Locale("sr");
                break;
            case 17:
                locale = new Locale("bg");
                break;
            case 18:
                locale = new Locale("uk");
                break;
            case 19:
                locale = new Locale("fa");
                break;
            case 20:
                locale = new Locale("nl");
                break;
            case 21:
                locale = new Locale("pl");
                break;
            case 22:
                locale = new Locale("sk");
                break;
            case 23:
                locale = new Locale("da");
                break;
            case 24:
                locale = new Locale("hu");
                break;
            case 25:
                locale = new Locale("ro");
                break;
            case 26:
                locale = new Locale("ms");
                break;
            case 27:
                locale = new Locale("sq");
                break;
            case 28:
                locale = new Locale("vi");
                break;
            case 29:
                locale = new Locale("mk");
                break;
            case 30:
                locale = new Locale("hr");
                break;
            case 31:
                locale = new Locale("hi");
                break;
            case 32:
                locale = new Locale("iw");
                break;
            case 33:
                locale = new Locale("ur");
                break;
            case 34:
                locale = new Locale("sv");
                break;
            case 35:
                locale = new Locale("cs");
                break;
            case 36:
                locale = new Locale("nb");
                break;
            case 37:
                locale = new Locale("fi");
                break;
            case 38:
                locale = new Locale("pt","PT");
                break;
            default:
                break;
        }
        return locale;
    }

    /**
     * Reports right-to-left for exactly four language codes: ar, fa, ur and iw. The codes are
     * compared case-sensitively against getLanguage. A null locale and every other language give
     * false.
     */
    public static boolean isRtlLocale(Locale locale) {
        boolean result = false;
        if (locale != null) {
            if (locale.getLanguage().equals("ar")
                    || locale.getLanguage().equals("fa")
                    || locale.getLanguage().equals("ur")
                    || locale.getLanguage().equals("iw")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks up the display name for the activity's locale field in AppSettings' languageNames,
     * falling back to the system_default string when no branch matches. The chain is ordered: the
     * first eight tests are by language, and then country TW or HK gives position 8 and CN gives
     * position 9 before any further language is tested. So a locale such as ru_CN also lands on
     * position 9, and zh with another country, such as SG, gets system_default.
     */
    public static String getLanguageLabel(BaseActivity activity) {
        String data = activity.getString(R.string.system_default);
        String country = activity.locale.getCountry().toLowerCase();
        String language = activity.locale.getLanguage().toLowerCase();
        if (language.equals("en")) {
            data = AppSettings.getInstance().languageNames[0];
        } else if (language.equals("fr")) {
            data = AppSettings.getInstance().languageNames[1];
        } else if (language.equals("it")) {
            data = AppSettings.getInstance().languageNames[2];
        } else if (language.equals("de")) {
            data = AppSettings.getInstance().languageNames[3];
        } else if (language.equals("es")) {
            data = AppSettings.getInstance().languageNames[4];
        } else if (language.equals("ko")) {
            data = AppSettings.getInstance().languageNames[5];
        } else if (language.equals("ja")) {
            data = AppSettings.getInstance().languageNames[6];
        } else if (language.equals("th")) {
            data = AppSettings.getInstance().languageNames[7];
        } else if (country.equals("tw") || country.equals("hk")) {
            data = AppSettings.getInstance().languageNames[8];
        } else if (country.equals("cn")) {
            data = AppSettings.getInstance().languageNames[9];
        } else if (language.equals("ar")) {
            data = AppSettings.getInstance().languageNames[10];
        } else if (language.equals("ru")) {
            data = AppSettings.getInstance().languageNames[11];
        } else if (language.equals("in")) {
            data = AppSettings.getInstance().languageNames[12];
        } else if (language.equals("tr")) {
            data = AppSettings.getInstance().languageNames[13];
        } else if (language.equals("pt")) {
            // Portuguese is split by country: PT reads position 15 and every other Portuguese
            // locale reads position 14, so languageNames needs at least 39 entries for the highest
            // position, 38.
            if (country.equals("pt")) {
                data = AppSettings.getInstance().languageNames[15];
            } else {
                data = AppSettings.getInstance().languageNames[14];
            }
        } else if (language.equals("el")) {
            data = AppSettings.getInstance().languageNames[16];
        } else if (language.equals("sr")) {
            data = AppSettings.getInstance().languageNames[17];
        } else if (language.equals("bg")) {
            data = AppSettings.getInstance().languageNames[18];
        } else if (language.equals("uk")) {
            data = AppSettings.getInstance().languageNames[19];
        } else if (language.equals("fa")) {
            data = AppSettings.getInstance().languageNames[20];
        } else if (language.equals("nl")) {
            data = AppSettings.getInstance().languageNames[21];
        } else if (language.equals("pl")) {
            data = AppSettings.getInstance().languageNames[22];
        } else if (language.equals("sk")) {
            data = AppSettings.getInstance().languageNames[23];
        } else if (language.equals("da")) {
            data = AppSettings.getInstance().languageNames[24];
        } else if (language.equals("hu")) {
            data = AppSettings.getInstance().languageNames[25];
        } else if (language.equals("ro")) {
            data = AppSettings.getInstance().languageNames[26];
        } else if (language.equals("ms")) {
            data = AppSettings.getInstance().languageNames[27];
        } else if (language.equals("sq")) {
            data = AppSettings.getInstance().languageNames[28];
        } else if (language.equals("vi")) {
            data = AppSettings.getInstance().languageNames[29];
        } else if (language.equals("mk")) {
            data = AppSettings.getInstance().languageNames[30];
        } else if (language.equals("hr")) {
            data = AppSettings.getInstance().languageNames[31];
        } else if (language.equals("hi")) {
            data = AppSettings.getInstance().languageNames[32];
        } else if (language.equals("iw")) {
            data = AppSettings.getInstance().languageNames[33];
        } else if (language.equals("ur")) {
            data = AppSettings.getInstance().languageNames[34];
        } else if (language.equals("sv")) {
            data = AppSettings.getInstance().languageNames[35];
        } else if (language.equals("cs")) {
            data = AppSettings.getInstance().languageNames[36];
        } else if (language.equals("nb")) {
            data = AppSettings.getInstance().languageNames[37];
        } else if (language.equals("fi")) {
            data = AppSettings.getInstance().languageNames[38];
        }
        return data;
    }

    /**
     * Returns the languageNames position for the activity's locale, using the same order and
     * numbers as getLanguageLabel, so the two agree for every matched locale. Unlike the label, an
     * unmatched locale returns 0, the same position as English.
     */
    public static int getLanguageIndex(BaseActivity activity) {
        int languagePos = 0;
        String country = activity.locale.getCountry().toLowerCase();
        String language = activity.locale.getLanguage().toLowerCase();
        if (language.equals("en")) {
            languagePos = 0;
        } else if (language.equals("fr")) {
            languagePos = 1;
        } else if (language.equals("it")) {
            languagePos = 2;
        } else if (language.equals("de")) {
            languagePos = 3;
        } else if (language.equals("es")) {
            languagePos = 4;
        } else if (language.equals("ko")) {
            languagePos = 5;
        } else if (language.equals("ja")) {
            languagePos = 6;
        } else if (language.equals("th")) {
            languagePos = 7;
        } else if (country.equals("tw") || country.equals("hk")) {
            languagePos = 8;
        } else if (country.equals("cn")) {
            languagePos = 9;
        } else if (language.equals("ar")) {
            languagePos = 10;
        } else if (language.equals("ru")) {
            languagePos = 11;
        } else if (language.equals("in")) {
            languagePos = 12;
        } else if (language.equals("tr")) {
            languagePos = 13;
        } else if (language.equals("pt")) {
            if (country.equals("pt")) {
                languagePos = 15;
            } else {
                languagePos = 14;
            }
        } else if (language.equals("el")) {
            languagePos = 16;
        } else if (language.equals("sr")) {
            languagePos = 17;
        } else if (language.equals("bg")) {
            languagePos = 18;
        } else if (language.equals("uk")) {
            languagePos = 19;
        } else if (language.equals("fa")) {
            languagePos = 20;
        } else if (language.equals("nl")) {
            languagePos = 21;
        } else if (language.equals("pl")) {
            languagePos = 22;
        } else if (language.equals("sk")) {
            languagePos = 23;
        } else if (language.equals("da")) {
            languagePos = 24;
        } else if (language.equals("hu")) {
            languagePos = 25;
        } else if (language.equals("ro")) {
            languagePos = 26;
        } else if (language.equals("ms")) {
            languagePos = 27;
        } else if (language.equals("sq")) {
            languagePos = 28;
        } else if (language.equals("vi")) {
            languagePos = 29;
        } else if (language.equals("mk")) {
            languagePos = 30;
        } else if (language.equals("hr")) {
            languagePos = 31;
        } else if (language.equals("hi")) {
            languagePos = 32;
        } else if (language.equals("iw")) {
            languagePos = 33;
        } else if (language.equals("ur")) {
            languagePos = 34;
        } else if (language.equals("sv")) {
            languagePos = 35;
        } else if (language.equals("cs")) {
            languagePos = 36;
        } else if (language.equals("nb")) {
            languagePos = 37;
        } else if (language.equals("fi")) {
            languagePos = 38;
        }
        return languagePos;
    }

    /**
     * Formats a whole number as the number, a space and the unit_ml string, e.g. 250 gives 250
     * followed by a space and that text.
     */
    public static String formatMl(Context context, int ml) {
        return String.valueOf(ml) + " " + context.getString(R.string.unit_ml);
    }

    /**
     * Same construction as formatMl, with the unit_floz string as the unit.
     */
    public static String formatFlOz(Context context, int oz) {
        return String.valueOf(oz) + " " + context.getString(R.string.unit_floz);
    }

    // Month and day pattern for the locale's language, "MMM d" by default
    public static SimpleDateFormat getLocaleDateFormatMD(Context context, Locale locale) {
        // Each if below tests a distinct language code, so at most one fires, and a language not
        // listed keeps the default pattern. getLanguage is not lowercased here, unlike in the
        // count helpers, so a code only matches if the Locale reports it in lowercase.
        String usPattern = "MMM d";
        String pattern = usPattern;
        String language = locale.getLanguage();
        if (language.equals("en")) {
            pattern = usPattern;
        }
        if (language.equals("fr")) {
            pattern = "d MMM";
        }
        if (language.equals("it")) {
            pattern = "d MMM";
        }
        if (language.equals("de")) {
            pattern = "d. MMM";
        }
        if (language.equals("es")) {
            pattern = "d MMM";
        }
        if (language.equals("ko")) {
            // SimpleDateFormat treats only ASCII letters as pattern letters, so the Korean,
            // Japanese and Chinese unit characters pass through as literals without quoting.
            // Around them the month and day are numeric, so no month name appears.
            pattern = "M월 d일";
        }
        if (language.equals("ja")) {
            pattern = "M月d日";
        }
        if (language.equals("th")) {
            pattern = "d MMM";
        }
        if (language.equals("zh")) {
            pattern = "M月d日";
        }
        if (language.equals("ar")) {
            pattern = "d MMM";
        }
        if (language.equals("ru")) {
            pattern = "d MMM";
        }
        if (language.equals("in")) {
            pattern = "d MMM";
        }
        if (language.equals("tr")) {
            pattern = "d MMM";
        }
        if (language.equals("pt")) {
            // Portuguese is the one language split by country: PT gets a numeric day/month
            // pattern, other countries the form with de. The quotes keep de from being read as
            // pattern letters.
            if (("" + locale.getCountry()).equals("PT")) {
                pattern = "d/MM";
            } else {
                pattern = "d 'de' MMM";
            }
        }
        if (language.equals("el")) {
            pattern = "d MMM";
        }
        if (language.equals("sr")) {
            pattern = "d. MMM";
        }
        if (language.equals("bg")) {
            pattern = "d.MM";
        }
        if (language.equals("uk")) {
            pattern = "d MMM";
        }
        if (language.equals("fa")) {
            pattern = "d MMM";
        }
        if (language.equals("nl")) {
            pattern = "d MMM";
        }
        if (language.equals("pl")) {
            pattern = "d.MM";
        }
        if (language.equals("sk")) {
            pattern = "d. M";
        }
        if (language.equals("da")) {
            pattern = "d. MMM";
        }
        if (language.equals("hu")) {
            pattern = "MMM d.";
        }
        if (language.equals("ro")) {
            pattern = "d MMM";
        }
        if (language.equals("ms")) {
            pattern = "d MMM";
        }
        if (language.equals("sq")) {
            pattern = "d MMM";
        }
        if (language.equals("vi")) {
            pattern = "d MMM";
        }
        if (language.equals("mk")) {
            pattern = "d MMM";
        }
        if (language.equals("hr")) {
            pattern = "d. MMM";
        }
        if (language.equals("hi")) {
            pattern = "d MMM";
        }
        if (language.equals("iw")) {
            pattern = "d MMM";
        }
        if (language.equals("ur")) {
            pattern = "d MMM";
        }
        if (language.equals("sv")) {
            pattern = "d MMM";
        }
        if (language.equals("cs")) {
            pattern = "d. M.";
        }
        if (language.equals("nb")) {
            pattern = "d. MMM";
        }
        if (language.equals("fi")) {
            pattern = "d. MMM";
        }
        // The check runs after the pattern is chosen and before the formatter is built. So every
        // call throws IllegalStateException while languageNames holds anything other than 39
        // entries, tying this builder to the size of the language list.
        if (39 != AppSettings.getInstance().languageNames.length) {
            throw new IllegalStateException("Please check LanguageUtils.getLocaleDateFormatYMD");
        }
        return new SimpleDateFormat(pattern, locale);
    }

    // Full date pattern for the locale's language, "MMM d, yyyy" by default
    public static SimpleDateFormat getLocaleDateFormatYMD(Context context, Locale locale) {
        // Same selection scheme as the month-and-day builder, extending each pattern with the
        // year. For example, German "d. MMM yyyy" renders the 5th as 5, a period, the short month
        // name and the four-digit year.
        String usPattern = "MMM d, yyyy";
        String pattern = usPattern;
        String language = locale.getLanguage();
        if (language.equals("en")) {
            pattern = usPattern;
        }
        if (language.equals("fr")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("it")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("de")) {
            pattern = "d. MMM yyyy";
        }
        if (language.equals("es")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("ko")) {
            pattern = "yyyy년 M월 d일";
        }
        if (language.equals("ja")) {
            pattern = "yyyy年M月d日";
        }
        if (language.equals("th")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("zh")) {
            pattern = "yyyy年M月d日";
        }
        if (language.equals("ar")) {
            // The backslash-u escape is resolved by the Java compiler, so the pattern holds that
            // single non-ASCII character between month and year. It is not a pattern letter and
            // prints as is.
            pattern = "d MMM\u060c yyyy";
        }
        if (language.equals("ru")) {
            // Quoted text after the year is printed literally; the same device is used for the
            // Bulgarian and Macedonian patterns below.
            pattern = "d MMM yyyy 'г.'";
        }
        if (language.equals("in")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("tr")) {
            // Turkish, and Vietnamese below, use dd, which pads single-digit days to two digits,
            // so the 5th prints as 05.
            pattern = "dd MMM yyyy";
        }
        if (language.equals("pt")) {
            if (("" + locale.getCountry()).equals("PT")) {
                pattern = "d/MM/yyyy";
            } else {
                pattern = "d 'de' MMM 'de' yyyy";
            }
        }
        if (language.equals("el")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("sr")) {
            pattern = "d. MMM yyyy.";
        }
        if (language.equals("bg")) {
            pattern = "d.MM.yyyy 'г.'";
        }
        if (language.equals("uk")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("fa")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("nl")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("pl")) {
            pattern = "d.MM.yyyy";
        }
        if (language.equals("sk")) {
            pattern = "d. M. yyyy";
        }
        if (language.equals("da")) {
            pattern = "d. MMM yyyy";
        }
        if (language.equals("hu")) {
            pattern = "yyyy. MMM d.";
        }
        if (language.equals("ro")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("ms")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("sq")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("vi")) {
            pattern = "dd MMM, yyyy";
        }
        if (language.equals("mk")) {
            pattern = "d MMM yyyy 'г.'";
        }
        if (language.equals("hr")) {
            pattern = "d. MMM yyyy.";
        }
        if (language.equals("hi")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("iw")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("ur")) {
            pattern = "d MMM\u060c yyyy";
        }
        if (language.equals("sv")) {
            pattern = "d MMM yyyy";
        }
        if (language.equals("cs")) {
            pattern = "d. M. yyyy";
        }
        if (language.equals("nb")) {
            pattern = "d. MMM yyyy";
        }
        if (language.equals("fi")) {
            pattern = "d. MMM yyyy";
        }
        // Same guard on the size of languageNames as in the month-and-day builder; the call fails
        // here even if the chosen pattern is valid.
        if (39 != AppSettings.getInstance().languageNames.length) {
            throw new IllegalStateException("Please check LanguageUtils.getLocaleDateFormatYMD");
        }
        return new SimpleDateFormat(pattern, locale);
    }

    // Month and year pattern for the locale's language, "MMM yyyy" by default
    public static SimpleDateFormat getLocaleDateFormatYM(Context context, Locale locale) {
        // Many languages, including French, Italian, German and Spanish, keep or reassign the
        // default "MMM yyyy", so only the branches that set a different string change the result.
        String usPattern = "MMM yyyy";
        String pattern = usPattern;
        String language = locale.getLanguage();
        if (language.equals("en")) {
            pattern = usPattern;
        }
        if (language.equals("fr")) {
            pattern = pattern;
        }
        if (language.equals("it")) {
            pattern = pattern;
        }
        if (language.equals("de")) {
            pattern = pattern;
        }
        if (language.equals("es")) {
            pattern = pattern;
        }
        if (language.equals("ko")) {
            pattern = "yyyy년 M월";
        }
        if (language.equals("ja")) {
            pattern = "yyyy年M月";
        }
        if (language.equals("th")) {
            pattern = usPattern;
        }
        if (language.equals("zh")) {
            pattern = "yyyy年M月";
        }
        if (language.equals("ar")) {
            pattern = usPattern;
        }
        if (language.equals("ru")) {
            // Russian, Polish, Bulgarian and Ukrainian use the two-digit numeric month, so March
            // prints as 03 before the year.
            pattern = "MM.yyyy";
        }
        if (language.equals("in")) {
            pattern = usPattern;
        }
        if (language.equals("tr")) {
            pattern = usPattern;
        }
        if (language.equals("pt")) {
            if (("" + locale.getCountry()).equals("PT")) {
                pattern = "MM/yyyy";
            } else {
                pattern = "MMM 'de' yyyy";
            }
        }
        if (language.equals("el")) {
            pattern = usPattern;
        }
        if (language.equals("sr")) {
            pattern = "MMM yyyy.";
        }
        if (language.equals("bg")) {
            pattern = "MM.yyyy 'г.'";
        }
        if (language.equals("uk")) {
            pattern = "MM yyyy";
        }
        if (language.equals("fa")) {
            pattern = usPattern;
        }
        if (language.equals("nl")) {
            pattern = usPattern;
        }
        if (language.equals("pl")) {
            pattern = "MM.yyyy";
        }
        if (language.equals("sk")) {
            pattern = usPattern;
        }
        if (language.equals("da")) {
            pattern = usPattern;
        }
        if (language.equals("hu")) {
            pattern = "yyyy. MMM";
        }
        if (language.equals("ro")) {
            pattern = usPattern;
        }
        if (language.equals("ms")) {
            pattern = usPattern;
        }
        if (language.equals("sq")) {
            pattern = usPattern;
        }
        if (language.equals("vi")) {
            pattern = usPattern;
        }
        if (language.equals("mk")) {
            pattern = "MMM yyyy 'г.'";
        }
        if (language.equals("hr")) {
            pattern = "MMM yyyy.";
        }
        if (language.equals("hi")) {
            pattern = usPattern;
        }
        if (language.equals("iw")) {
            pattern = usPattern;
        }
        if (language.equals("ur")) {
            pattern = usPattern;
        }
        if (language.equals("sv")) {
            pattern = usPattern;
        }
        if (language.equals("cs")) {
            // Czech and Finnish use the unpadded numeric month, so March prints as 3, then a
            // period and the year.
            pattern = "M. yyyy";
        }
        if (language.equals("nb")) {
            pattern = usPattern;
        }
        if (language.equals("fi")) {
            pattern = "M. yyyy";
        }
        // Same 39-entry guard as the other two date builders.
        if (39 != AppSettings.getInstance().languageNames.length) {
            throw new IllegalStateException("Please check LanguageUtils.getLocaleDateFormatYMD");
        }
        return new SimpleDateFormat(pattern, locale);
    }

    /**
     * Returns the word for a count of occurrences. Only Ukrainian has its own rule, by last digit
     * with the teens first: 11–20 give times_2, last digit 1 gives time, 2–4 give times and the
     * rest give times_2, so 21 gives time and 23 gives times. Other languages give times above 1,
     * so 0 gives time.
     */
    public static String getTimesText(Context context, int num) {
        String text = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("uk")) {
            if (num >= 11 && num <= 20) {
                text = context.getResources().getString(R.string.times_2);
            } else {
                num %= 10;
                if (num == 1) {
                    text = context.getResources().getString(R.string.time);
                } else if (num >= 2 && num <= 4) {
                    text = context.getResources().getString(R.string.times);
                } else {
                    text = context.getResources().getString(R.string.times_2);
                }
            }
        } else {
            if (num > 1) {
                text = context.getResources().getString(R.string.times);
            } else {
                text = context.getResources().getString(R.string.time);
            }
        }
        return text;
    }

    /**
     * Returns the minutes word for num. Arabic uses minutes for exactly 2, minutes_2 for 3 to 9,
     * and minute for everything else, including 0, 1 and 10 upward. Italian treats 0 as plural.
     * Other languages use minutes only above 1, so 0 gives minute there.
     */
    public static String getMinutesText(Context context, int num) {
        String text = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        language = "" + language;
        if (language.equals("ar")) {
            if (num == 2) {
                text = context.getResources().getString(R.string.minutes);
            } else if (num > 2 && num < 10) {
                text = context.getResources().getString(R.string.minutes_2);
            } else {
                text = context.getResources().getString(R.string.minute);
            }
        } else if (language.equals("it")) {
            if (num == 0 || num > 1) {
                text = context.getResources().getString(R.string.minutes);
            } else {
                text = context.getResources().getString(R.string.minute);
            }
        } else {
            if (num > 1) {
                text = context.getResources().getString(R.string.minutes);
            } else {
                text = context.getResources().getString(R.string.minute);
            }
        }
        return text;
    }

    /**
     * Builds an every-N-hours phrase from a float. The number becomes text through String.valueOf
     * with ".0" removed, so 2.0 becomes "2" and 1.5 stays "1.5". Exactly 1 uses every_x_hour with
     * no argument.
     */
    public static String getEveryHoursText(Context context, float num) {
        String text = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("cs")) {
            if (num == 1f) {
                text = context.getString(R.string.every_x_hour);
            } else if ((num >= 2 && num <= 4) || String.valueOf(num).replace(".0", "").contains(".")) {
                text = context.getString(R.string.every_x_hours, String.valueOf(num).replace(".0", ""));
            } else {
                text = context.getString(R.string.every_x_hours_2, String.valueOf(num).replace(".0", ""));
            }
        } else {
            if (num == 1f) {
                text = context.getString(R.string.every_x_hour);
            } else {
                text = context.getString(R.string.every_x_hours, String.valueOf(num).replace(".0", ""));
            }
        }
        return text;
    }

    /**
     * Builds an every-N-weeks phrase, with num passed as the format argument. Polish uses
     * every_x_weeks when the last digit is 2, 3 or 4 and the last two digits are not 12, 13 or 14,
     * as with 22 and 104. It uses every_x_weeks_2 otherwise, including 1, 12 and 25. Languages
     * without a branch always use every_x_weeks.
     */
    public static String getEveryWeeksText(int num, Context context) {
        String result = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("pl")) {
            int i = num % 10;
            if ((i == 2 && num % 100 != 12) || (i == 3 && num % 100 != 13) || (i == 4 && num % 100 != 14)) {
                result = context.getString(R.string.every_x_weeks, num);
            } else {
                result = context.getString(R.string.every_x_weeks_2, num);
            }
        } else if (language.equals("sv")) {
            // Swedish replaces 2 with a fixed phrase that bypasses the resources and carries no
            // number. Otherwise a last digit of 1 or 2 selects every_x_weeks_2, but only 11 and 12
            // themselves are excluded. So 21 and 111 take every_x_weeks_2, while 11 and 15 take
            // every_x_weeks.
            if (num == 2) {
                result = "varannan vecka";
            } else {
                int i = num % 10;
                if ((i == 1 && num != 11) || (i == 2 && num != 12)) {
                    result = context.getString(R.string.every_x_weeks_2, num);
                } else {
                    result = context.getString(R.string.every_x_weeks, num);
                }
            }
        } else {
            result = context.getString(R.string.every_x_weeks, num);
        }
        return result;
    }

    /**
     * Month counterpart of getEveryWeeksText, with the same Polish and Swedish rules over the
     * every_x_months resources. For example, Polish 3 gives every_x_months and 5 gives
     * every_x_months_2.
     */
    public static String getEveryMonthsText(int num, Context context) {
        String result = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("pl")) {
            int i = num % 10;
            if ((i == 2 && num % 100 != 12) || (i == 3 && num % 100 != 13) || (i == 4 && num % 100 != 14)) {
                result = context.getString(R.string.every_x_months, num);
            } else {
                result = context.getString(R.string.every_x_months_2, num);
            }
        } else if (language.equals("sv")) {
            if (num == 2) {
                // As in the weekly version, Swedish 2 returns a fixed phrase without consulting
                // the resources.
                result = "varannan månad";
            } else {
                int i = num % 10;
                if ((i == 1 && num != 11) || (i == 2 && num != 12)) {
                    result = context.getString(R.string.every_x_months_2, num);
                } else {
                    result = context.getString(R.string.every_x_months, num);
                }
            }
        } else {
            result = context.getString(R.string.every_x_months, num);
        }
        return result;
    }

    /**
     * Returns the months word. Polish chooses between two fixed capitalised words by the same
     * last-digit rule, so 2–4 and 22–24 get one word, and 1 and 5–21 get the other. Swedish always
     * returns one fixed word, whatever the count. Other languages give months above 1.
     */
    public static String getMonthsText(int months, Context context) {
        String result = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("pl")) {
            int i = months % 10;
            if ((i == 2 && months % 100 != 12) || (i == 3 && months % 100 != 13) || (i == 4 && months % 100 != 14)) {
                result = "Miesiące";
            } else {
                result = "Miesięcy";
            }
        } else if (language.equals("sv")) {
            result = "Månad";
        } else {
            if (months > 1) {
                result = context.getString(R.string.months);
            } else {
                result = context.getString(R.string.month);
            }
        }
        return result;
    }

    /**
     * Week counterpart of getMonthsText, with the same Polish rule and fixed-word Swedish case,
     * and the week and weeks resources for every other language.
     */
    public static String getWeeksText(int weeks, Context context) {
        String result = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("pl")) {
            int i = weeks % 10;
            if ((i == 2 && weeks % 100 != 12) || (i == 3 && weeks % 100 != 13) || (i == 4 && weeks % 100 != 14)) {
                result = "Tygodnie";
            } else {
                result = "Tygodni";
            }
        } else if (language.equals("sv")) {
            result = "Vecka";
        } else {
            if (weeks > 1) {
                result = context.getString(R.string.weeks);
            } else {
                result = context.getString(R.string.week);
            }
        }
        return result;
    }

    /**
     * Returns the years word. Polish handles exactly 1 first with the year resource, then applies
     * the 2–4 rule (excluding 12–14) for years, and uses a fixed word for every other count,
     * including 0, 5 and 12. Swedish has no case of its own here, and other languages give years
     * above 1.
     */
    public static String getYearsText(int years, Context context) {
        String result = "";
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.equals("pl")) {
            if (years == 1) {
                result = context.getString(R.string.year);
            } else {
                int i = years % 10;
                if ((i == 2 && years % 100 != 12) || (i == 3 && years % 100 != 13) || (i == 4 && years % 100 != 14)) {
                    result = context.getString(R.string.years);
                } else {
                    result = "lat";
                }
            }
        } else {
            if (years > 1) {
                result = context.getString(R.string.years);
            } else {
                result = context.getString(R.string.year);
            }
        }
        return result;
    }

    // Names the setting screens use for the helpers above.
    public static String getDayText(int num, Context context) {
        // Returns exactly what getDayLabel returns, so any change to the day wording is made
        // there.
        return getDayLabel(num, context);
    }

    /**
     * Forwards to pluralChoose, not pluralChoosePtIt, so languages without a branch still treat 1
     * and below as defaultStr.
     */
    public static int getPluralResId(Context context, int num, int defaultStr, int str2, int num2to4) {
        return pluralChoose(context, num, defaultStr, str2, num2to4);
    }

    /**
     * Identical to getPluralResId: both pass their arguments to pluralChoose in the same order.
     */
    public static int pickPluralInt(Context context, int num, int defaultStr, int str2, int num2to4) {
        return pluralChoose(context, num, defaultStr, str2, num2to4);
    }
}
