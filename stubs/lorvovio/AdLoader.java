// Stand-in for the ad library's banner loader: it serves no ad, so a load reports "failed" to the request's listener.
package lorvovio;

import android.app.Activity;

import com.google.ads.ADRequestList;

public class AdLoader {

    public void load(Activity activity, ADRequestList requestList) {
        requestList.fail(activity);
    }

    public void destroy(Activity activity) {
    }
}
