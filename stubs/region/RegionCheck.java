// Stand-in for the ad library's region gate (regions where its networks may not serve ads); this stand-in serves no ad anywhere and knows no restricted region.
package region;

import android.content.Context;

public class RegionCheck {

    public static boolean isRestricted(Context context) {
        return false;
    }
}
