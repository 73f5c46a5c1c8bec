// Whether this is a debug build (the calendar tab then shows a build badge).
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.utils.AppUtils;

public class DebugUtil {
    public static boolean isDebugBuild(Context context) {
        return AppUtils.isDebuggable(context);
    }
}
