// The ad settings of the app for the banner requests: the stored ad configuration JSON.
package on;

import android.content.Context;

public class AdProviderRegistry {

    private static AdProviderRegistry instance;

    public static synchronized AdProviderRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new AdProviderRegistry();
        }
        return instance;
    }

    public String getAdConfig(Context context) {
        return app.remoteconfig.AppSettings.getAdConfig(context);
    }
}
