// Builds the request of a native banner from the ad configuration and the layout settings.
package np;

import android.content.Context;

import adrequest.AdRequestConfig;
import qp.NativeAdConfigBuilder;

public class AdRequestFactory {

    public static AdRequestConfig createRequest(Context context, String adConfig, NativeAdConfigBuilder builder) {
        AdRequestConfig config = new AdRequestConfig();
        config.setStyle(builder.adType);
        config.setLayoutId(builder.nativeLayout);
        config.setRootLayoutId(builder.rootLayout);
        return config;
    }
}
