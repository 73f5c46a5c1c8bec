// The locale the app's screens are shown in, for the old report pages' dialogs (the application's configuration locale).
package com.dralavia.periodcalendar.utils;

import com.dralavia.periodcalendar.base.BaseApp;

import java.util.Locale;

public class LanguageManager {
    public final Locale locale;

    private LanguageManager(Locale locale) {
        this.locale = locale;
    }

    public static LanguageManager getInstance() {
        BaseApp app = BaseApp.getInstance();
        return new LanguageManager(app == null ? Locale.getDefault() : app.getResources().getConfiguration().locale);
    }
}
