// Stand-in for the ad library's full-screen ad: it serves no ad, so a load reports "failed" to the request's listener and a show reports not shown.
package lorvovio;

import android.app.Activity;

import com.google.ads.ADRequestList;

import ads2.AdConfigProvider;

public class AdInstance {

    public void load(Activity activity, ADRequestList requestList) {
        requestList.fail(activity);
    }

    public void load(Activity activity, ADRequestList requestList, boolean preload) {
        load(activity, requestList);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, AdConfigProvider.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    public void release(Activity activity) {
    }

    public void destroy(Activity activity) {
    }
}
