/*
 * Holds ad configuration as a lazily created singleton, parsed once from a JSON string kept by
 * AppSettings and written back as JSON by save. Ad unit ids are read and written only when
 * enable_debug is true, while last_show_full_ad_time is always kept. A static hash of the last
 * JSON read or written lets save skip storing unchanged text.
 */
package app.ads3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.remoteconfig.AppSettings;

public class AppConfig {
    private static AppConfig instance;
    /**
     * Hash of the JSON last parsed or stored, compared in saveIfChanged.
     */
    private static int confHashCode;

    private String fullAdId = "";
    private String openAdId = "";
    private String videoAdId = "";
    private String nativeAdId = "";
    private long lastFullAdTime;
    private boolean debugEnabled = false;

    /**
     * The first call parses configuration from the application context; later calls return the
     * same object whatever context they pass.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    private String readConfigJson(Context context) {
        return AppSettings.getAdConfig(context);
    }

    private void parseConfig(Context context) {
        String json = readConfigJson(context);
        // Taken before parsing, so unparseable text still sets the hash; a JSONException leaves
        // the fields at their defaults.
        confHashCode = json.hashCode();
        try {
            JSONObject jsonObject = new JSONObject(json);
            setDebugEnabled(jsonObject.optBoolean("enable_debug"));
            // Outside debug mode the ids stay empty strings.
            if (isDebugEnabled()) {
                setFullAdId(jsonObject.optString("full"));
                setNativeAdId(jsonObject.optString("native"));
                setOpenAdId(jsonObject.optString("open_ad"));
                setVideoAdId(jsonObject.optString("video"));
            }
            // A missing key gives 0, which lets the first request-interval check pass.
            setLastFullAdTime(jsonObject.optLong("last_show_full_ad_time", 0));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public AppConfig(Context context) {
        parseConfig(context);
    }

    private void saveIfChanged(Context context, String json) {
        int curHashCode = json.hashCode();
        // Writes when the hash differs from the last one, and always when the hash is 0. Example:
        // saving the same values twice produces equal strings and hashes, so the second save
        // stores nothing.
        if (curHashCode == 0 || confHashCode != curHashCode) {
            confHashCode = curHashCode;
            AppSettings.setAdConfig(context, json);
        }
    }

    public String getFullAdId() {
        return fullAdId;
    }

    public long getLastFullAdTime() {
        return lastFullAdTime;
    }

    public String getOpenAdId() {
        return openAdId;
    }

    public String getVideoAdId() {
        return videoAdId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Builds the same keys parseConfig reads, so a saved value is loaded again on the next start;
     * any exception is printed and nothing is stored.
     */
    public void save(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_debug", isDebugEnabled());
            if (isDebugEnabled()) {
                jsonObject.put("full", getFullAdId());
                jsonObject.put("native", getNativeAdId());
                jsonObject.put("open_ad", getOpenAdId());
                jsonObject.put("video", getVideoAdId());
            }
            jsonObject.put("last_show_full_ad_time", getLastFullAdTime());
            saveIfChanged(context, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setFullAdId(String fullAdId) {
        this.fullAdId = fullAdId;
    }

    public void setLastFullAdTime(long lastFullAdTime) {
        this.lastFullAdTime = lastFullAdTime;
    }

    public void setOpenAdId(String openAdId) {
        this.openAdId = openAdId;
    }

    public void setVideoAdId(String videoAdId) {
        this.videoAdId = videoAdId;
    }

    public void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }
}
