// The skin the app shows and the first-run page's event group (1.1 for a signed-in user, as the onboarding counts it).
package skin;

import android.content.Context;

public final class SkinManager {

    public static String getSkinPackage(Context context) {
        return ui.ViewUtils.getSkinPackage(context);
    }

    public static boolean isFirstGroup(Context context) {
        return unnamed.AccountUtils.isSignedIn(context);
    }
}
