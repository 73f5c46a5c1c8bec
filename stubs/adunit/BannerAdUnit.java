// Stand-in for the ad library's BannerAdUnit: a second network's banner unit.
package adunit;

import android.content.Context;

public class BannerAdUnit extends AdUnit {

    public BannerAdUnit(Context context, String id) {
        super(context, id);
    }
}
