// The auto-check preferences (autocheck.AutoCheckPrefs), where the early pill-taking time is kept.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.periodcalendar.autocheck.AutoCheckPrefs;

public final class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        return AutoCheckPrefs.getInstance().getPrefs(context);
    }
}
