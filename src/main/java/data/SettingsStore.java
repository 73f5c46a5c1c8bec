// Remote settings of the help videos: the JSON that may replace a help video's address, by video key.
package data;

import android.content.Context;

import app.ads.AdPreferences;

public class SettingsStore {

    /** The stored video address overrides (JSON object: key to URL), empty when none was received. */
    public static String getVideoUrlJson(Context context) {
        return AdPreferences.getString(context, "video_url_json", "");
    }
}
