// Stand-in for the ad library's SecondaryAdUnit: an AdMob banner unit.
package adunit;

import android.content.Context;

public class SecondaryAdUnit extends AdUnit {

    public SecondaryAdUnit(Context context, String id) {
        super(context, id);
    }
}
