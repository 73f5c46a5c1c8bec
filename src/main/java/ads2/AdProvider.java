/*
 * Base for ad providers. Subclasses supply a provider name and the load and prepare logic. The
 * report helpers send an event string tagged with that name through the AdManager singleton, but
 * only when AdManager's matching shouldReport check allows it. AdListener carries load, exposure,
 * render, click, close and reward events back to the caller.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ads.AdManager;

import admodel.AdError;
import admodel.AdInfo;
import admodel.AdItem;

public abstract class AdProvider {

    public Object lock = new Object();

    public abstract String getProviderName();

    public abstract void load(Activity activity, AdItem adItem, AdProvider.AdListener adListener);

    public abstract void prepare(Activity activity);

    /**
     * Each report helper silently does nothing for a null context, so it can be called from late
     * callbacks without a guard.
     */
    public void reportClick(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportClick(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "click");
        }
    }

    /**
     * The error text is appended after "failed:", so a null error is sent as "failed:null".
     */
    public void reportFailed(Context ctx, String error) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportFailed(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "failed:" + error);
        }
    }

    public void reportImpression(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportImpression(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "impression");
        }
    }

    public void reportLoaded(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportLoaded(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "loaded");
        }
    }

    public void reportRequest(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportRequest(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "request");
        }
    }

    public void reportReward(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (AdManager.getInstance().shouldReportClick(ctx)) {
            AdManager.getInstance().report(ctx, getProviderName(), "reward");
        }
    }

    /**
     * Keeps the tail of a key, for example "abcdefgh" gives "defgh". Keys shorter than five
     * characters come back whole, and null or empty gives "".
     */
    protected String lastFiveChars(String key) {

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        if (key.length() < 5) {
            return key;
        }

        return key.substring(key.length() - 5);
    }


    public interface AdListener {
        void onAdLoaded(Context ctx, AdError error);

        void onAdExposed(Context ctx);

        void onAdRendered(Context ctx, View adView, AdInfo info);

        void onAdClicked(Context ctx);

        void onAdClosed(Context ctx);

        void onAdReward(Context ctx, AdInfo info);
    }
}
