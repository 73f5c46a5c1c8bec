// Stand-in for the ad library's RewardedVideoAdUnit: a second network's rewarded video unit.
package adunit;

import android.content.Context;

public class RewardedVideoAdUnit extends AdUnit {

    public RewardedVideoAdUnit(Context context, String id) {
        super(context, id);
    }
}
