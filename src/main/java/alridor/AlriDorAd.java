/*
 * Loads, caches and shows one exit-card ad through a process-wide instance. loadAdWithConfig
 * checks an optional JSON config from preferences for a minimum interval since the last show and a
 * daily show cap, then starts a CardAd load whose listener stores the returned view and the load
 * time. showAlriDorDialog opens a bottom dialog that either places that cached view at once, or
 * shows a loading animation, repeats the load with the stored request settings and swaps the ad in
 * through loadCallback when it arrives. Each placement of the view into a container increments a
 * per-day counter kept as JSON under "exit_card_config".
 */
package alridor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.ADRequestList;

import adlisteners.CardAdListener;
import admodel.AdError;
import admodel.AdInfo;
import app.ads.AdPreferences;
import lorvovio.CardAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlriDorAd {
    /**
     * Ad view from the last successful load; null before any load, after a failure, or after
     * releaseAd.
     */
    private View adView;
    /**
     * Created lazily by getInstanceInternal; the dialog calls getInstance() to place the ad.
     */
    private static AlriDorAd instance;
    private CardAd adLoader;
    /**
     * True from the start of loadAdWithConfig until the listener reports loaded, failed or
     * clicked; while it is set, the dialog does not start a second load.
     */
    private boolean loading = false;
    /**
     * Set when a load succeeds, not when the ad is displayed; -1 means no usable ad.
     * isRecentlyShown measures expiry from this time.
     */
    private long lastShownTime = -1L;
    /**
     * Minutes a loaded ad stays usable. It comes from "expire_time" in the config, defaults to 30,
     * and keeps its previous value when the config is skipped.
     */
    private int expireMinutes = 30;
    private AlriDorDialog dialog;
    LoadCallback loadCallback;
    /**
     * When the back key last went down inside the dialog, used for the 500 ms short-press test.
     */
    private long lastKeyDownTime = -1L;
    /**
     * Back-key state: -1 idle, 0 key went down inside the dialog, 1 a key-up arrived with no
     * matching key-down.
     */
    private int keyState = -1;
    /**
     * This and the next three fields hold the arguments of the last loadAdWithConfig, so the
     * dialog can repeat the load with the same settings.
     */
    private ADRequestList adRequestList;
    private boolean skipConfig;
    private String adConfigKey;
    private boolean reloadOnFail;

    public AlriDorAd(boolean reloadOnFail) {
        this.reloadOnFail = reloadOnFail;
    }


    /**
     * 获取单例 AlriDorAd
     *
     * @return AlriDorAd
     */
    public static synchronized AlriDorAd getInstance() {
        return getInstanceInternal(false);
    }

    /**
     * Creates the singleton only on the first call, so reloadOnFail matters only then, and
     * getInstance always passes false; later loads take reloadOnFail from loadAdWithConfig
     * instead.
     */
    private static synchronized AlriDorAd getInstanceInternal(boolean reloadOnFail) {
        if (instance == null) {
            instance = new AlriDorAd(reloadOnFail);
        }
        return instance;
    }


    /**
     * Reads "last_show_time" from the stored show record. It returns 0 when the record is empty,
     * lacks the key or is not valid JSON, which lets any interval check pass.
     */
    private long getLastShowTime(Context context) {
        long lastShowTime = 0;
        String info = AdPreferences.getSharedPreferences(context).getString("exit_card_config", "");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject object = new JSONObject(info);
                if (object.has("last_show_time")) {
                    lastShowTime = object.optLong("last_show_time", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lastShowTime;
    }

    /**
     * Returns today's show count, or 0. A record from another day is wiped, last_show_time
     * included, so the counter restarts each day; for example, a record dated two days ago with
     * show_times 4 gives 0 and leaves an empty record.
     */
    private int getShowCountToday(Context context) {
        int showTimes = 0;
        String info = AdPreferences.getSharedPreferences(context).getString("exit_card_config", "");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject object = new JSONObject(info);
                String date = object.optString("date", "");
                if (formatDate(System.currentTimeMillis()).equals(date)) {
                    showTimes = object.optInt("show_times", 0);
                } else {
                    AdPreferences.getSharedPreferences(context).edit().putString("exit_card_config", "").apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return showTimes;
    }

    /**
     * Formats the time as year-month-day in the default time zone, so the day changes at local
     * midnight; the fixed Locale.ENGLISH keeps the stored string independent of the device
     * language.
     */
    private String formatDate(long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.ENGLISH);
        Date d = new Date();
        d.setTime(date);
        return simpleDateFormat.format(d);
    }

    /**
     * Rewrites the record with now as last_show_time, today's date and the count plus one. For
     * example, a record from today with show_times 2 becomes 3, while a record from yesterday is
     * first cleared and so becomes 1. If building the JSON throws, an empty string is stored,
     * which the readers treat as no record.
     */
    private void recordShowCount(Context context) {
        int showTimes = getShowCountToday(context);
        String info = "";
        try {
            JSONObject object = new JSONObject();
            object.put("last_show_time", System.currentTimeMillis());
            object.put("date", formatDate(System.currentTimeMillis()));
            object.put("show_times", showTimes + 1);
            info = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdPreferences.getSharedPreferences(context).edit().putString("exit_card_config", info).apply();
    }

    /**
     * Release the loaded ad.
     *
     * @param activity activity
     */
    public void releaseAd(Activity activity) {
        // Clearing the time and the view makes isRecentlyShown false until the next successful
        // load; the loader is destroyed so the next load starts from a fresh CardAd.
        lastShownTime = -1L;
        if (adLoader != null) {
            adLoader.destroy(activity);
            adLoader = null;
        }
        adView = null;
    }

    /**
     * dismiss dialog if it is showing.
     */
    public void dismissDialog() {
        // Any exception from dismiss is printed and swallowed, so this never throws to the caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRecentlyShown(Activity activity) {
        // True only when an ad view exists and its load time is within expireMinutes. For example,
        // 30 minutes gives 1,800,000 ms, so an ad loaded 31 minutes ago fails the test and is
        // released here as a side effect.
        if (adView != null && lastShownTime != -1) {
            if (System.currentTimeMillis() - lastShownTime < (expireMinutes * 60 * 1000L)) {
                return true;
            } else {
                releaseAd(activity);
            }
        }
        return false;
    }

    /**
     * @param activity    activity
     * @param list        ADRequestList
     * @param skipConfig  ignore the js interval and total_times
     * @param reloadOnFail reload on fail
     */

    public synchronized void loadAd(Activity activity, ADRequestList list, boolean skipConfig, boolean reloadOnFail) {
        loadAdWithConfig(activity, null, list, skipConfig, reloadOnFail);
    }

    /**
     * @param activity    activity
     * @param configKey   customize the ad config key
     * @param list        ADRequestList
     * @param skipConfig  ignore the js interval and total_times
     * @param reloadOnFail reload on fail
     */
    public synchronized void loadAdWithConfig(Activity activity, String configKey, ADRequestList list, boolean skipConfig, boolean reloadOnFail) {
        // A null activity returns before any stored setting changes.
        if (activity == null) {
            return;
        }
        // Stored before the config checks, so a later reload from the dialog reuses these
        // arguments even when this call returns early.
        this.adConfigKey = configKey;
        this.adRequestList = list;
        this.skipConfig = skipConfig;
        this.reloadOnFail = reloadOnFail;

        try {
            // Get the ad config from preferences.
            String json = AdPreferences.getString(activity, TextUtils.isEmpty(configKey) ? "exit_card_ad_config" : configKey, "");
            // interval control.
            if (!TextUtils.isEmpty(json) && !skipConfig) {
                // Expiry, interval and daily cap are read only when a config exists and skipConfig
                // is false. A malformed config throws here, and the catch below lets the load go
                // ahead with no limits.
                JSONObject object = new JSONObject(json);
                expireMinutes = object.optInt("expire_time", 30);
                int interval = object.optInt("interval", 0); // ms
                // interval is in milliseconds: with interval 60000 and a last show 20 s ago, 20000
                // < 60000, so nothing loads. getLastShowTime runs before getShowCountToday, which
                // may wipe a record from an earlier day.
                if (System.currentTimeMillis() - getLastShowTime(activity) < interval) {
                    return;
                }
                // times control
                int times = object.optInt("total_times", -1);
                // total_times defaults to -1, meaning no cap, while 0 blocks every load; a cap of
                // 3 with 3 shows already today returns here.
                if (times >= 0 && getShowCountToday(activity) >= times) {
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The previous ad and loader are dropped before the new load, so isRecentlyShown stays
        // false until this load succeeds.
        releaseAd(activity);
        loading = true;
        // Wraps the caller's list with a listener that keeps the result here. Clicks and failures
        // are also passed on via list.b() when that is non-null, while a successful load only
        // triggers loadCallback.
        ADRequestList internalList = new ADRequestList(new CardAdListener() {

            @Override
            public void onAdLoaded(Context context, View view, AdInfo info) {
                // Stamps the load time that isRecentlyShown measures expiry from. A null view
                // leaves adView empty after the release above, so showCachedAd finds nothing.
                lastShownTime = System.currentTimeMillis();
                loading = false;
                if (view != null) {
                    adView = view;
                }
                if (loadCallback != null) {
                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Context context, AdInfo info) {
                loading = false;
                if (list != null && list.b() != null) {
                    list.b().onAdClicked(context, info);
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                lastShownTime = -1L;
                loading = false;
                if (list != null && list.b() != null) {
                    list.b().onAdFailed(error);
                }
                // With the view and the time cleared, a following showAlriDorDialog with
                // showcached false opens nothing.
                adView = null;
            }
        });
        // The caller's entries are added to the list that carries this listener, and that list is
        // what the CardAd load receives.
        internalList.addAll(list);
        adLoader = new CardAd();
        adLoader.load(activity, internalList, reloadOnFail);
    }

    /**
     * Moves the cached view into container and counts a show. It returns false when no view is
     * cached or when any step throws.
     */
    public boolean showCachedAd(Context activity, ViewGroup container) {
        try {
            if (adView != null) {
                container.removeAllViews();
                // A view can have only one parent, so its previous container is emptied first;
                // this removes every child of that container, not just the ad.
                ViewGroup adParent = (ViewGroup) adView.getParent();
                if (adParent != null) {
                    adParent.removeAllViews();
                }
                container.addView(adView);
                // Counted on every placement, so putting the same cached view up again counts
                // again toward total_times.
                recordShowCount(activity);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Show the exit card dialog, if the AD has loaded.
     *
     * @param activity activity
     * @return true,the exit card ad dialog is showing;false,not show.
     */
    public boolean showAlriDor(Activity activity, int layoutId, ExitCallback callback) {
        return showAlriDorDialog(activity, layoutId, false, callback);
    }

    /**
     * Returns false without a new dialog while one is already showing. Otherwise the dialog opens
     * only when showcached is true or a fresh ad exists; showAlriDor passes false, so it needs a
     * loaded ad.
     */
    public boolean showAlriDorDialog(Activity activity, int layoutId, boolean showcached, ExitCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        if ((showcached || isRecentlyShown(activity))) {
            // The dialog's own mode comes from isRecentlyShown, not from showcached: with a fresh
            // ad it shows the ad at once, otherwise it opens in the loading state and reloads.
            dialog = new AlriDorDialog(activity, layoutId, isRecentlyShown(activity), new ExitCallback() {
                @Override
                public void close() {
                    if (callback != null) {
                        callback.close();
                    }
                }
            });
            // Consumes every back event, so the dialog never cancels itself on back and closes
            // only on a quick press. For example, down at 1000 ms and up at 1300 ms gives 300 <=
            // 500, so it closes; an up at 1800 ms gives 800, so the press is ignored and the state
            // resets.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Record the key state
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            lastKeyDownTime = System.currentTimeMillis();
                            keyState = 0;
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            // A short press, or a second key up, closes the dialog
                            if (keyState == -1) { // key up without a preceding key down
                                // An up with no down seen, for example from a press whose down
                                // came before the dialog opened, only arms the state; the next up
                                // without a down then closes the dialog.
                                keyState = 1;
                            } else {
                                if (keyState == 1 || (System.currentTimeMillis() - lastKeyDownTime) <= 500) {
                                    // Dismiss dialog when the key is pressed fast.
                                    dismissDialog();
                                    if (callback != null) {
                                        callback.close();
                                    }
                                } else {
                                    lastKeyDownTime = -1L;
                                }
                                keyState = -1;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Bottom exit-card dialog built on androidx.appcompat.app.b_2. It inflates the given layout or
     * the default one, fills it from the cached ad or a loading state, and reports closing through
     * callback.
     */
    class AlriDorDialog extends androidx.appcompat.app.b_2 implements View.OnClickListener, DialogInterface.OnDismissListener {
        TextView titleView;
        CardView adCard;
        ViewGroup adContainer;
        ViewGroup loadingContainer;
        LottieAnimationView loadingAnimation;
        ExitCallback callback;

        public AlriDorDialog(Activity activity, int layoutId, boolean showcached, ExitCallback callback) {
            super(activity);
            this.callback = callback;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = null;
            // -1 selects the default layout. Any other layout needs views with the AlriDorIds ids,
            // since setupContent uses them without null checks.
            if (layoutId != -1) {
                view = inflater.inflate(layoutId, null);
            } else {
                view = inflater.inflate(AlriDorLayouts.alriDorLayout, null);
            }
            bindViews(view);
            setupContent(activity, showcached);
            g(view);
            // Registered last, so onDismiss can clear the shared dialog state.
            setOnDismissListener(this);
        }

        private void bindViews(View view) {
            titleView = view.findViewById(AlriDorIds.title);
            adCard = view.findViewById(AlriDorIds.adCard);
            adContainer = view.findViewById(AlriDorIds.adContainer);
            loadingContainer = view.findViewById(AlriDorIds.loadingContainer);
            loadingAnimation = view.findViewById(AlriDorIds.loadingAnimation);

        }

        private void setupContent(final Activity activity, boolean showcached) {
            titleView.setOnClickListener(this);
            if (showcached) {
                adCard.setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                // Goes through getInstance(), so it places the singleton's cached view.
                getInstance().showCachedAd(activity, adContainer);
            } else {
                // Repeats the load with the settings stored by the last loadAdWithConfig, unless a
                // load is running or none was ever requested. Its config checks still apply, so
                // the call may return without loading.
                if (!loading && adRequestList != null) {
                    AlriDorAd.this.loadAdWithConfig(activity, adConfigKey, adRequestList, skipConfig, reloadOnFail);
                }
                adCard.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingAnimation.setAnimation("ad_exit_card_loading.json");
                // onAdLoaded calls this; the ad is put in only if this dialog is still showing and
                // its views were found.
                loadCallback = new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        try {
                            if (isShowing() && adCard != null && loadingContainer != null && adContainer != null) {
                                adCard.setVisibility(View.VISIBLE);
                                loadingContainer.setVisibility(View.GONE);
                                getInstance().showCachedAd(activity, adContainer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

            }
        }

        @Override
        public void onClick(View view) {
            dismiss();
            if (callback != null) {
                callback.close();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Unhooks itself and resets the back-key state so the next dialog starts idle. The
            // shared dialog and loadCallback are cleared only if they still belong to this dialog,
            // so a newer dialog's state is kept.
            setOnDismissListener(null);
            keyState = -1;
            if (AlriDorAd.this.dialog == this) {
                AlriDorAd.this.dialog = null;
                loadCallback = null;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getWindow();
            if (window != null) {
                // Full width, content height, pinned to the bottom, with a transparent window
                // background so only the layout draws.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
            }
        }
    }

    /**
     * Called when the user closes the dialog by tapping the title or by a quick back press;
     * dismissDialog alone does not call it.
     */
    public interface ExitCallback {
        /**
         * Callback for handling exit card close events.
         */
        void close();
    }


    /**
     * Set by a dialog waiting in its loading state and called from onAdLoaded; onDismiss clears
     * it.
     */
    interface LoadCallback {
        /**
         * Callback interface for handling ad loading completion events.
         */
        void onLoaded();
    }
}
