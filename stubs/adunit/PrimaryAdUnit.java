// Stand-in for the ad library's PrimaryAdUnit: an AdMob native banner unit.
package adunit;

import android.content.Context;

public class PrimaryAdUnit extends AdUnit {

    public PrimaryAdUnit(Context context, String id) {
        super(context, id);
    }
}
