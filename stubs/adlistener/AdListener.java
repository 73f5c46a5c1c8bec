// Stand-in for the ad library's listener of a banner request that hands over the ad view.
package adlistener;

import android.content.Context;
import android.view.View;

import admodel.AdError;
import admodel.AdInfo;

public interface AdListener {

    void onAdLoaded(Context context, View view, AdInfo adInfo);

    void onAdReady(Context context, AdInfo adInfo);

    void onAdFailed(AdError adError);
}
