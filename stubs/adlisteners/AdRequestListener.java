// Stand-in for the ad library's listener of a full-screen ad request (loaded, closed, failed, clicked).
package adlisteners;

import android.content.Context;

import admodel.AdError;
import admodel.AdInfo;

public interface AdRequestListener {

    void onAdLoad(Context context, AdInfo adInfo);

    void onAdClosed(Context context);

    void onAdLoadFailed(AdError adError);

    void onAdClicked(Context context, AdInfo adInfo);
}
