// Stand-in for the ad library's listener of a rewarded ad request: a request listener that also hears the reward.
package adlistener;

import android.content.Context;

public interface AdEventListener extends adlisteners.AdRequestListener {

    void onRewarded(Context context);
}
