// The full-screen ad shown instead of the rewarded video to unlock a pet, served through the pet-unlock ad slot.
package ads;

import android.app.Activity;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;

    public interface InterstitialAdListener {
        void onAdLoadSuccess();

        void onAdLoadFail();

        void onAdClosed();
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /** Loads the ad and shows it once loaded. */
    public void loadAd(final Activity activity, final InterstitialAdListener listener) {
        UnlockPetsFullAdManager.getInstance().load(activity, new UnlockPetsFullAdManager.UnlockPetsAdListener() {
            @Override
            public void onLoaded() {
                listener.onAdLoadSuccess();
                UnlockPetsFullAdManager.getInstance().show(activity);
            }

            @Override
            public void onFailed() {
                listener.onAdLoadFail();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }
}
