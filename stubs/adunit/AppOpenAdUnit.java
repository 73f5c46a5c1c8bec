// Stand-in for the ad library's AppOpenAdUnit: a second network's full-screen unit.
package adunit;

import android.content.Context;

public class AppOpenAdUnit extends AdUnit {

    public AppOpenAdUnit(Context context, String id) {
        super(context, id);
    }
}
