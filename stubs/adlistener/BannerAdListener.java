// Stand-in for the ad library's listener of a page banner request (view loaded, failed, clicked).
package adlistener;

import android.content.Context;
import android.view.View;

import admodel.AdError;
import admodel.AdInfo;

public interface BannerAdListener {

    void onAdLoaded(Context context, View view, AdInfo adInfo);

    void onAdLoadFailed(AdError error);

    void onAdClicked(Context context, AdInfo adInfo);
}
