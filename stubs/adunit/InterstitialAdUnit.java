// Stand-in for the ad library's InterstitialAdUnit: an AdMob interstitial unit.
package adunit;

import android.content.Context;

public class InterstitialAdUnit extends AdUnit {

    public InterstitialAdUnit(Context context, String id) {
        super(context, id);
    }
}
