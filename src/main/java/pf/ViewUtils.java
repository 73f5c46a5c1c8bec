// Resource lookups of the legend screen through the current skin (app.theme.ThemeResources).
package pf;

import android.content.Context;

import app.theme.ThemeResources;

public class ViewUtils {

    public static int resolveId(Context context, int id) {
        return ThemeResources.getIdId(context, id);
    }

    /** The skin's copy of the layout when the skin has one, else the app's. */
    public static int resolveLayout(Context context, int layoutId) {
        try {
            int id = ThemeResources.getThemeContext(context).getResources().getIdentifier(
                    context.getResources().getResourceEntryName(layoutId), "layout", ThemeResources.getThemePackage(context));
            if (id != 0 && ThemeResources.getThemePackage(context).equals(context.getPackageName())) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutId;
    }

    /** The default skin draws the newer legend with ovulation and fertile rows. */
    public static boolean isNewStyle(Context context) {
        return ThemeResources.isDefaultTheme(context);
    }
}
