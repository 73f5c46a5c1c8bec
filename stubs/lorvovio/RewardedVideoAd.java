// Stand-in for the ad library's rewarded video ad: it serves no ad, so a load reports "failed" and a show returns false (no reward).
package lorvovio;

import android.app.Activity;

import com.google.ads.ADRequestList;

public class RewardedVideoAd {

    public void load(Activity activity, ADRequestList requestList) {
        requestList.fail(activity);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean show(Activity activity) {
        return false;
    }

    public void destroy(Activity activity) {
    }
}
