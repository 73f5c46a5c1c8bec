// The device's home screen app (its package name), which tells the permission guide which phone maker's steps to show.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class HomeHelper {

    /** The package of the default launcher, or "" when none is set. */
    public static String getHomeId(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}
