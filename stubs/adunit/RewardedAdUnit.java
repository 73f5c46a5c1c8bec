// Stand-in for the ad library's RewardedAdUnit: an AdMob rewarded unit.
package adunit;

import android.content.Context;

public class RewardedAdUnit extends AdUnit {

    public RewardedAdUnit(Context context, String id) {
        super(context, id);
    }
}
