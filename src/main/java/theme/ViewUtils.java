// Colour choices of the old-UI views that depend on the selected skin.
package theme;

import android.content.Context;

import app.theme.ThemeResources;

public class ViewUtils {

    /** The built-in skin draws the period views in its warm beige colours; the holo skins keep the grey ones. */
    public static boolean useAlternateColors(Context context) {
        String skin = ThemeResources.getThemePackage(context);
        return !skin.equals("com.dralavia.periodcalendar.skin.holo.blue")
                && !skin.equals("com.dralavia.periodcalendar.skin.holo.green");
    }
}
