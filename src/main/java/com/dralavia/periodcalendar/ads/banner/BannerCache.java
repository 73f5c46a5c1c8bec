/*
 * Keeps one banner on screen and a second one loading in the background, so a fresh banner is
 * ready to swap in. showInto moves the pending banner into the shown slot once the refresh
 * interval has passed and its view has content. It then places the shown view in the caller's
 * container and starts a new background load if nothing is pending. All state lives in the single
 * shared instance, and its methods synchronize on it.
 */
package com.dralavia.periodcalendar.ads.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AdConfig;

public class BannerCache {

    private static BannerCache instance;
    private final static String admobID = "YOUR_ADMOB_AD_UNIT_ID";
    private final static String firstPlacementID = "YOUR_PLACEMENT_ID_1";
    private final static String secondPlacementID = "YOUR_PLACEMENT_ID_2";
    /**
     * The cacheAd/cacheView pair is the pending banner and previousAd/shownView is the one on
     * screen. Each swap destroys the older shown ad, so at most two loaders are held.
     */
    private BannerAdManager cacheAd;
    private ViewGroup cacheView;
    private BannerAdManager previousAd;
    private ViewGroup shownView;
    /**
     * -1 means the interval has not been read yet. AdConfig is asked once, on the first showInto,
     * and its value is compared with elapsed milliseconds from System.currentTimeMillis.
     */
    private int refreshInterval = -1;
    /**
     * Starting at 0 lets the first swap happen as soon as a pending banner has content.
     */
    private long lastSwapTime = 0;

    /**
     * Set while a load is in flight, so repeated showInto calls do not start overlapping loads.
     */
    private boolean reloading = false;

    private BannerCache() {
    }

    public static BannerCache getInstance() {
        if (instance == null) {
            instance = new BannerCache();
        }
        return instance;
    }

    public synchronized boolean hasCache(Activity activity) {
        return false;
    }

    public synchronized void showInto(Activity activity, ViewGroup container) {
        if (activity == null || container == null) {
            return;
        }
        if (refreshInterval == -1) {
            refreshInterval = AdConfig.getAdCacheRefreshTime(activity);
        }
        //如果到了刷新时间，切换展示广告和预备广告
        if ((System.currentTimeMillis() - lastSwapTime) > refreshInterval && cacheAd != null && cacheView != null && cacheView.getChildCount() > 0) {
            //销毁上一个展示过的广告对象
            if (previousAd != null) {
                previousAd.destroy();
            }
            previousAd = cacheAd;
            cacheAd = null;
            shownView = cacheView;
            cacheView = null;
            lastSwapTime = System.currentTimeMillis();
        }

        //如果shownView还存在，则展示
        if (shownView != null && shownView.getChildCount() > 0) {
            container.removeAllViews();
            // addView throws if the view still has a parent, so the view is detached first. This
            // clears every child of that old parent, not just the banner.
            ViewGroup viewParent = (ViewGroup) shownView.getParent();
            if (viewParent != null) {
                viewParent.removeAllViews();
            }
            container.addView(shownView);
            shownView.setVisibility(View.VISIBLE);
        }

        ErrorReporter.getInstance().report(activity, "Banner cache show");

        // Right after a swap cacheView is null, so the next banner starts loading while the
        // promoted one is shown.
        if (cacheView == null || cacheView.getChildCount() == 0) {
            reloadCache(activity);
        }
    }

    private synchronized void reloadCache(Activity activity) {
        if (cacheView != null && cacheView.getChildCount() > 0) {
            return;
        }
        if (reloading) {
            return;
        }
        ErrorReporter.getInstance().report(activity, "Banner cache reload");
        reloading = true;
        // Inflated without a root, so the view stays unattached until showInto adds it to a
        // container.
        cacheView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.native_ad_cache, null);
        cacheAd = new BannerAdManager();
        cacheAd.loadBanner(activity, cacheView,
                admobID, firstPlacementID, secondPlacementID, true, "Cache Ads"
                );
        cacheAd.setBannerListener(new BannerAdManager.BannerListener() {
            @Override
            public void onAdLoaded2() {
                reloading = false;
                ErrorReporter.getInstance().report(activity, "Banner cache reload success");
            }

            @Override
            public void onAdFailed() {
                reloading = false;
                ErrorReporter.getInstance().report(activity, "Banner cache reload failed");
            }
        });
    }
}
