/*
 * Checks whether the package manager knows a package, counting uninstalled packages whose data was
 * kept. A failed lookup is logged and returns false.
 */
package util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {
	public static final String firstComponentName = PillDatabaseHelper.class.getName();
	public static final String secondComponentName = LauncherUtils.class.getName();

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
		} catch (Throwable e) {
		}
		if (packageInfo == null) {
			Log.e("AppUtils", "No:" + packageName);
			return false;
		} else {
			return true;
		}
	}
}
