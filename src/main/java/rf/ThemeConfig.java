// The dialog theme of the current skin, as the pill screens pass it to their date pickers.
package rf;

import com.dralavia.periodcalendar.R;

public class ThemeConfig {
    private static ThemeConfig instance;

    public final int dialogTheme = R.style.alert_dialog_theme_white;
    public final int currentTheme = dialogTheme;
    public final int datePickerTheme = dialogTheme;
    public final int themeId = dialogTheme;
    public final int theme = dialogTheme;

    public static synchronized ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }
}
