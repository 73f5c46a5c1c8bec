// Storage the forum page's scripts use (window.Appstorage): string values kept on the device between visits.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

public class JsStorageInterface {
    private final SharedPreferences prefs;

    public JsStorageInterface(Context context) {
        prefs = context.getSharedPreferences("forum_storage", Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public String getItem(String key) {
        return prefs.getString(key, null);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @JavascriptInterface
    public void removeItem(String key) {
        prefs.edit().remove(key).apply();
    }
}
