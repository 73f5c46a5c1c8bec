/*
 * Reads a per-tag integer from a JSON config string and builds an AdLoader from it.
 * readConfigValue picks the stored JSON by key, either from a named preference set or the default
 * one, and reads the adTagId entry from it. The override fields can replace that result.
 * createAdLoader turns a positive result into a loader that carries the shared adRequest.
 * Subclasses add loading with a callback and a loaded check.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AdPreferences;

import adloader.AdLoader;
import adloader.AdRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置广告,需要再次读取配置
 */
public abstract class AdConfigProvider extends AdProvider {

    //为 true 且 overrideValue > 0 时，用 overrideValue 替代配置值
    public boolean overrideEnabled = false;
    public int overrideValue = -1;

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    public abstract boolean isLoaded();

    public abstract void loadWithCallback(Activity activity, ResultCallback callback);

    public AdRequest adRequest;

    /**
     * Returns null when the resolved value is 0 or less, so callers must null-check. adRequest is
     * passed as it stands and may still be null if never assigned.
     */
    protected AdLoader createAdLoader(Context ctx, String adTagId, String id, String prefName) {
        int index = readConfigValue(ctx, adTagId, id, prefName);
        AdLoader loader = null;
        if (index > 0){
            loader = new AdLoader(ctx, index, adRequest);
        }
        return loader;
    }

    /**
     * A missing tag, missing data, or a missing entry all yield 0. Malformed JSON is printed and
     * also yields 0. Example: data {"home":3} with adTagId "home" gives 3, but with
     * overrideEnabled true and overrideValue 5 it gives 5.
     */
    public int readConfigValue(Context ctx, String adTagId, String key, String prefName){
        int index = 0;
        try {
            if (!TextUtils.isEmpty(adTagId)) {
                //如果 prefname 不为空的情况下，从 prefname 中获取值
                String data ;
                if (!TextUtils.isEmpty(prefName)){
                    data = AdPreferences.getConfigString(ctx, prefName, key, "");
                }else{
                    data = AdPreferences.getConfigString(ctx, key, "");
                }

                if (!TextUtils.isEmpty(data)){
                    JSONObject obj = new JSONObject(data);
                    index = obj.optInt(adTagId, 0);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (overrideEnabled && overrideValue > 0){
            return overrideValue;
        }else{
            return index;
        }
    }

}
