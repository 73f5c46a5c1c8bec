// Locales that get the calendar help's two regional questions (first day of the week, date format): those whose calendars differ from the default layout.
package wg;

import java.util.Locale;

public class LocaleUtil {
    public static boolean isSupportedLocale(Locale locale) {
        if (locale == null) {
            return false;
        }
        String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language) || "ar".equals(language) || "fa".equals(language);
    }
}
