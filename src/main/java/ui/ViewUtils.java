// The skin the old screens are drawn with.
package ui;

import android.content.Context;

import app.theme.ThemeResources;
import com.dralavia.periodcalendar.theme.ThemeHelper;

public class ViewUtils {

    public static String getSkinPackage(Context context) {
        return ThemeHelper.getSkinPackageName(context);
    }

    public static boolean isDefaultSkin(Context context) {
        return ThemeResources.isDefaultTheme(context);
    }
}
