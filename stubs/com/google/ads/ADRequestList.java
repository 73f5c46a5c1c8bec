// Stand-in for the ad library's request list: the ad items to try in order and the listener that hears the outcome; no network serves an ad here, so every load ends in the listener's "failed" call.
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;

import admodel.AdError;
import admodel.AdItem;

public class ADRequestList extends ArrayList<AdItem> {

    /** Codes of the entries kept after filtering (the low-priority part of a waterfall). */
    public JSONArray b = new JSONArray();

    private final Object listener;

    public ADRequestList() {
        this.listener = null;
    }

    public ADRequestList(adlisteners.AdRequestListener listener) {
        this.listener = listener;
    }

    public ADRequestList(adlistener.AdRequestListener listener) {
        this.listener = listener;
    }

    public ADRequestList(adlistener.AdListener listener) {
        this.listener = listener;
    }

    public ADRequestList(adlistener.BannerAdListener listener) {
        this.listener = listener;
    }

    public void d(JSONArray codes) {
        b = codes;
    }

    /**
     * Reports on the main thread, as a network answer would arrive, that none of the items gave
     * an ad.
     */
    public void fail(final Context context) {
        final AdError error = new AdError(isEmpty() ? "no ad item configured" : "no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof adlisteners.AdRequestListener) {
                    ((adlisteners.AdRequestListener) listener).onAdLoadFailed(error);
                } else if (listener instanceof adlistener.AdRequestListener) {
                    ((adlistener.AdRequestListener) listener).onFailed(error);
                } else if (listener instanceof adlistener.AdListener) {
                    ((adlistener.AdListener) listener).onAdFailed(error);
                } else if (listener instanceof adlistener.BannerAdListener) {
                    ((adlistener.BannerAdListener) listener).onAdLoadFailed(error);
                }
            }
        });
    }
}
