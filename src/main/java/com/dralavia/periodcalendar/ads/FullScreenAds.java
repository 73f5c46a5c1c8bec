/*
 * Loads one interstitial ad by walking a configured list of source names in order, falling through
 * to the next name whenever a load fails or throws. load reads the list from AdConfig as a JSON
 * array. loadNextAd then maps each name to an AdMob or Facebook Audience Network interstitial and
 * attaches listeners whose failure callbacks call loadNextAd again. Outcomes go to the
 * FullScreenAdListener, and showCachedAd later displays whichever ad is ready.
 */
package com.dralavia.periodcalendar.ads;

import android.content.Context;
import android.util.Log;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.ads.fullscreen.FullScreenAdListener;
import com.dralavia.periodcalendar.config.AdConfig;
import com.dralavia.periodcalendar.utils.AdUtils;

import org.json.JSONArray;

public class FullScreenAds {
    /**
     * Source tag passed to every listener callback. UNKNOW is used when no source is left to try.
     */
    public enum AD_TYPE {
        ADMOB,
        FAN,
        UNKNOW,
    }

    private com.google.android.gms.ads.InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd fanAd;
    JSONArray adNames;
    private FullScreenAdListener listener;
    /**
     * Position of the next name to try. It is never reset, so a second load on the same instance
     * continues after the names already used.
     */
    private int adIndex = 0;

    public void load(Context context, FullScreenAdListener listener) {

        if (context == null) {
            return;
        }

        this.listener = listener;

        ErrorReporter.getInstance().log(context, "FullScreenAds load");

        loadAdNames(context);
        loadNextAd(context);
    }

    private void loadAdNames(Context context) {
        String json = AdConfig.getFullScreenAdList(context);

        // An empty or missing list leaves adNames as it was, so loadNextAd reports failure if
        // nothing was parsed before.
        if (json == null || json.equals("")) {
            return;
        }

        try {
            // A parse error is swallowed, and adNames keeps its previous value.
            adNames = new JSONArray(json);

            for (int i = 0; i < adNames.length(); i++) {
                Log.e("FullScreenAds", adNames.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names a-i-h and a-i-r load AdMob ads, and f-i-h and f-i-l load Audience Network ads, each
     * with its own id. Unrecognized names are skipped by recursing at once. With a list of a-i-h
     * then f-i-l, a failed AdMob load moves on to the Audience Network one, and a failure there
     * reaches the end and sends onAdFailed(UNKNOW).
     */
    private void loadNextAd(Context context) {
        if (context == null || adNames == null || adNames.length() == 0) {
            if (listener != null) {
                listener.onAdFailed(AD_TYPE.UNKNOW);
            }
            return;
        }

        if (adIndex >= adNames.length()) {
            if (listener != null) {
                listener.onAdFailed(AD_TYPE.UNKNOW);
            }

            return;
        }

        try {
            String adName = adNames.getString(adIndex);
            // The index advances before the load starts, so the failure callback that re-enters
            // here moves on to the next name.
            adIndex++;
            ErrorReporter.getInstance().log(context, "FullScreenAds " + adName);
            if (adName.equals("a-i-h")) {
                loadAdmobAd(context, "ADMOB_UNIT_ID_1");
            } else if (adName.equals("f-i-h")) {
                loadFanAd(context, "FAN_PLACEMENT_ID_1");
            } else if (adName.equals("a-i-r")) {
                loadAdmobAd(context, "ADMOB_UNIT_ID_2");
            } else if (adName.equals("f-i-l")) {
                loadFanAd(context, "FAN_PLACEMENT_ID_2");
            } else {
                loadNextAd(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdmobAd(final Context context, String adUnitId) {
        try {
            admobAd = new com.google.android.gms.ads.InterstitialAd(context);
            admobAd.setAdUnitId(adUnitId);

            admobAd.setAdListener(new com.google.android.gms.ads.AdListener() {


                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (listener != null) {
                        listener.onAdClosed(AD_TYPE.ADMOB);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    loadNextAd(context);

                }

                // Leaving the app is reported to the listener as a click.
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    if (listener != null) {
                        listener.onAdClicked(AD_TYPE.ADMOB);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (listener != null) {
                        listener.onAdLoaded(AD_TYPE.ADMOB);
                    }
                }
            });

            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            if (AdUtils.shouldFlagAdRequest(context)) {
                builder.a(true);
            }

            admobAd.loadAd(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
            loadNextAd(context);
        } catch (Error e) {
            e.printStackTrace();
            loadNextAd(context);
        }
    }

    private void loadFanAd(final Context context, String placementId) {
        try {
            fanAd = new com.facebook.ads.InterstitialAd(context, placementId);

            fanAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void a(com.facebook.ads.Ad ad) {

                }

                // b reports the ad as closed, and a is left empty.
                @Override
                public void b(com.facebook.ads.Ad ad) {
                    if (listener != null) {
                        listener.onAdClosed(AD_TYPE.FAN);
                    }
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    loadNextAd(context);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    if (listener != null) {
                        listener.onAdLoaded(AD_TYPE.FAN);
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    if (listener != null) {
                        listener.onAdClicked(AD_TYPE.FAN);
                    }
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });

            fanAd.a();
        } catch (Exception e) {
            e.printStackTrace();
            loadNextAd(context);
        } catch (Error e) {
            e.printStackTrace();
            loadNextAd(context);
        }
    }

    /**
     * AdMob takes priority: its ad is shown through b() when a() is true, and otherwise the
     * Audience Network ad is shown through d() when c() is true. Returns false if neither check
     * passes or anything throws.
     */
    public boolean showCachedAd(Context context) {
        try {
            if (admobAd != null && admobAd.a()) {
                admobAd.b();

                return true;
            } else if (fanAd != null && fanAd.c()) {
                fanAd.d();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return false;
    }
}
