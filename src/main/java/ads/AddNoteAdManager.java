/*
 * Manages one full-screen ad shown after adding a note, through a lazily created singleton. load
 * passes through several guards before it creates an AdInstance and stamps requestTime: a ready
 * ad, the daily cap, recent note activity, the ads-disabled setting and a stale request. The
 * request listener stamps loadTime on success and releases the instance on failure. show marks the
 * ad as showing and rejects a missing or expired ad. After a successful display, recordShow
 * increments today's count in shared preferences, and shouldShowToday later compares that count
 * with the configured showTimes.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.ads.ADRequestList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import admodel.AdError;
import admodel.AdInfo;

import adlisteners.AdRequestListener;

import ads2.AdConfigProvider.ResultCallback;

import lorvovio.AdInstance;

import app.ads2.AdConfigs;
import app.remoteconfig.AppSettings;
import app.remoteconfig.RemoteAdConfig;
import app.core.DateUtils;
import app.ads.AdPreferences;
import app.backup2.AdPrefs;
import app.backup2.DeviceInfo;

public class AddNoteAdManager {

    /**
     * Set by show and cleared only by release; a later load sees it and releases the shown
     * instance so that a fresh one is requested.
     */
    private boolean showing;

    private static AddNoteAdManager instance;

    /**
     * Start time of the current request, 0 when none; compared with
     * RemoteAdConfig.getAdRequestInterval to abandon a request that has been pending too long.
     */
    private long requestTime;
    /**
     * Time the ad finished loading, 0 until then; isAdReady and show treat 0 as not expired.
     */
    private long loadTime;

    AdInstance ad;

    /**
     * Returns every field to its initial state so the next load starts a new request; the null
     * check lets it run when nothing was loaded.
     */
    public void release(Activity context) {
        showing = false;

        requestTime = 0;
        loadTime = 0;

        if(ad != null){
            ad.release(context);
            ad = null;
        }
    }

    public static synchronized AddNoteAdManager getInstance() {
        if (instance == null) {
            instance = new AddNoteAdManager();
        }
        return instance;
    }

    public boolean isAdReady(Activity activity) {
        if(ad != null && ad.isLoaded()){
            // Expired once more than getAdExpiredTime ms have passed since loading; e.g. with a
            // limit of 3600000 and a load 4000000 ms ago, the ad is released and false is
            // returned.
            if(loadTime == 0 || System.currentTimeMillis() - loadTime <= RemoteAdConfig.getAdExpiredTime(activity)){
                return true;
            } else {
                // 缓存广告过期就销毁
                release(activity);
            }
        }

        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Returns early when a loaded, unexpired instance already exists; one still loading is kept
     * unless its request is stale. The daily limit and the ads-disabled setting are checked
     * before any request is made.
     */
    public synchronized void load(Activity activity, AdEventListener listener) {
        // Fast path: an unshown, unexpired ad needs no new request, so the daily and settings
        // checks are skipped.
        if(ad != null && !showing && isAdReady(activity)){
            return;
        }

        //判断是否当天显示过note广告
        if (!shouldShowToday(activity)) {
            return;
        }

        if(AdPrefs.isAdsDisabled(activity)){
            return;
        }

        // An ad that has already been shown is not reused.
        if(showing){
            release(activity);
        }

        if(isAdReady(activity)){
            return;
        }

        // A request older than the request interval is abandoned so that a new one can start
        // below.
        if(requestTime != 0 && System.currentTimeMillis() - requestTime > RemoteAdConfig.getAdRequestInterval(activity)){
            release(activity);
        }

        // A non-null ad here means a request is in flight and not yet stale, so a second one is
        // not started.
        if(ad != null){
            return;
        }

        ADRequestList adRequestList = new ADRequestList(new AdRequestListener() {
            @Override
            public void onAdLoad(Context context, AdInfo adInfo) {
                loadTime = System.currentTimeMillis();

                if(listener != null){
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed(Context context) {
                if(listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                // Releasing on failure clears ad and requestTime, which lets the next load request
                // again.
                if(activity != null){
                    release(activity);
                }

                if(listener != null){
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked(Context context, AdInfo adInfo) {

            }
        });
        // The third argument is true for users whom DateUtils does not consider new.
        adRequestList.addAll(AdConfigs.getSavedUnlockItems(activity, DeviceInfo.getInstance(activity).getDataTagsJson(activity), !DateUtils.isNewUser(activity)));

        ad = new AdInstance();
        ad.load(activity, adRequestList);

        // Stamped after the request starts, so the stale-request check measures from this call.
        requestTime = System.currentTimeMillis();
    }


    public void show(final Activity act, final ShowResultCallback callback) {
        // Set before any check, so even a failed show makes the next load release this instance.
        showing = true;
        if (ad == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // An expired ad reports false to the caller and is released instead of shown.
        if(loadTime != 0 && System.currentTimeMillis() - loadTime > RemoteAdConfig.getAdExpiredTime(act)){
            if (callback != null) {
                callback.onResult(false);
            }

            release(act);
            return;
        }

        ad.show(act, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (callback != null) {
                    callback.onResult(success);
                }

                // Only successful displays count toward today's show total.
                if(success && act != null){
                    recordShow(act);
                }
            }
        });

    }

    public interface ShowResultCallback {
        void onResult(boolean success);
    }

    /**
     * 广告时间配置使用说明：
     * {"checkDays": 7, "checkTimes": 2, "showTimes":1}
     * A. 判断当天展示次数 showTimes；
     * B. checkDays 和 checkTimes 交给 noteDao 判断
     */
    private boolean shouldShowToday(Context context) {
        // Missing or unparsable config keeps the defaults of 1 show per day, 7 days and 2 times; a
        // parse error is only printed.
        String configStr = AdPreferences.getString(context, "add_note_ads_config", "");
        int showTimes = 1;
        int checkDays = 7;
        int checkTimes = 2;

        try {
            if (!TextUtils.isEmpty(configStr)) {
                JSONObject jsonObject = new JSONObject(configStr);
                checkDays = jsonObject.optInt("checkDays", 7);
                checkTimes = jsonObject.optInt("checkTimes", 2);
                showTimes = jsonObject.optInt("showTimes", 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, with showTimes 1 and one show recorded today, this returns false before the
        // note check runs.
        if (getShowTimesToday(context) >= showTimes) {
            return false;
        }

        return DateUtils.noteDao.hasNotesInDays(context, checkDays, checkTimes);
    }

    /**
     * 获取保存的 Note 广告配置 JSON 字符串
     * 存储格式: {"show_times":1,"date":"yyyy-MM-dd","last_show_time":140200131321}
     */
    public static String getConfigJson(Context context) {
        return AppSettings.getSharedPrefs(context).getString("add_note_ads_config", "");
    }

    public static void saveConfig(Context context, String config) {
        AppSettings.getSharedPrefs(context).edit().putString("add_note_ads_config", config).apply();
    }

    @SuppressWarnings("SimpleDateFormat")
    private String formatDate(long time) {
        // The fixed locale keeps this day key in the same format as the stored date field,
        // whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        date.setTime(time);
        return sdf.format(date);
    }

    /**
     * 获取当天展示的次数
     */
    public int getShowTimesToday(Context context) {
        String config = getConfigJson(context);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                String day = jsonObject.optString("date", "");
                // A stored date from another day means the count is from a past day, so the record
                // is cleared and 0 is returned.
                if (formatDate(System.currentTimeMillis()).equals(day)) {
                    return jsonObject.optInt("show_times", 0);
                } else {
                    //配置失效，重置
                    saveConfig(context, "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 记录展示时间
     */
    private void recordShow(Context context) {
        // Reading the count first also clears a record from a past day, so the first show of a new
        // day writes show_times 1.
        int showTimes = getShowTimesToday(context);
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("last_show_time", System.currentTimeMillis());
            jsonObject.put("date", formatDate(System.currentTimeMillis()));
            jsonObject.put("show_times", showTimes + 1);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON failed, json is still empty and saving it clears the record.
        saveConfig(context, json);

    }

    public interface AdEventListener {

        void onAdLoaded();

        void onAdFailed();

        void onAdClosed();
    }
}
