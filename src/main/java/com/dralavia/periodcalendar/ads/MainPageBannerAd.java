// Banner ad of the old calendar page. The ad stand-in serves no ads, so no banner is ever loaded and the page keeps its ad slot empty.
package com.dralavia.periodcalendar.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class MainPageBannerAd {
    private static MainPageBannerAd instance;
    private View bannerView;

    public static synchronized MainPageBannerAd getInstance() {
        if (instance == null) {
            instance = new MainPageBannerAd();
        }
        return instance;
    }

    /** A banner is ready to show. */
    public boolean isLoaded(Context context) {
        return bannerView != null;
    }

    /** Puts the loaded banner into the page's ad slot. */
    public void show(ViewGroup container) {
        if (bannerView == null || container == null) {
            return;
        }
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        container.removeAllViews();
        container.addView(bannerView);
    }

    /** Drops the banner (the settings page does before the app is reset). */
    public void destroy(Context context) {
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
