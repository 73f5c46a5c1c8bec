// The rewarded video that unlocks a pet on the old pet screen, served through the pets' video ad slot.
package ads;

import android.app.Activity;

public class RewardVideoAdManager {
    private static RewardVideoAdManager instance;

    public interface RewardVideoAdListener {
        void onAdPlaySuccess();

        void onAdLoadSuccess();

        void onAdLoadFail();

        void onAdClosed();
    }

    public static synchronized RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity, final RewardVideoAdListener listener) {
        PetsVideoAdManager.getInstance().loadAd(activity, new PetsVideoAdManager.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoadSuccess();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdLoadFailed() {
                listener.onAdLoadFail();
            }

            @Override
            public void onRewarded() {
                listener.onAdPlaySuccess();
            }
        });
    }

    public boolean showAd(Activity activity) {
        return PetsVideoAdManager.getInstance().showAd(activity);
    }
}
