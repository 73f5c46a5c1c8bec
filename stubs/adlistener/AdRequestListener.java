// Stand-in for the ad library's listener of an app-open ad request (loaded, shown, failed, clicked).
package adlistener;

import android.content.Context;

import admodel.AdError;
import admodel.AdInfo;

public interface AdRequestListener {

    void onLoaded(Context context, AdInfo info);

    void onShown(Context context);

    void onFailed(AdError error);

    void onClicked(Context context, AdInfo info);
}
