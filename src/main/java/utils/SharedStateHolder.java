// State the entry screen's period dialogs share: the display locale and who hears about a moved period.
package utils;

import java.util.Locale;

public class SharedStateHolder {
    private static final SharedStateHolder instance = new SharedStateHolder();

    public Locale locale = Locale.getDefault();
    /** Told after a period was moved; null when nobody listens. */
    public Runnable listener;

    public static SharedStateHolder getInstance() {
        return instance;
    }
}
