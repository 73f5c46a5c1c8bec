// The locale the app's screens are shown in (the configuration's locale, which the language setting sets).
package unnamed;

import android.content.Context;

import java.util.Locale;

public final class LocaleManager {
    public final Locale locale;

    private LocaleManager(Locale locale) {
        this.locale = locale;
    }

    public static LocaleManager getInstance(Context context) {
        return new LocaleManager(context.getResources().getConfiguration().getLocales().get(0));
    }
}
