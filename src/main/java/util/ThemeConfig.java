// Error code of the cycle-length check on the cycle setting page: the same code as the cycle dialog's (RequestCodes B + Z).
package util;

import app.backup2.RequestCodes;

public class ThemeConfig {
    private static ThemeConfig instance;

    public final int baseCode = RequestCodes.getInstance().requestCodeB;
    public final int extraCode = RequestCodes.getInstance().requestCodeZ;

    public static synchronized ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }
}
