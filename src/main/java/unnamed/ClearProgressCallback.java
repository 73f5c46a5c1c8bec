// Answer of the guide page's script to "clear progress": a page without the guide script closes the guide.
package unnamed;

import android.ab.cf.ac.AppGuideActivity;
import android.webkit.ValueCallback;

public final class ClearProgressCallback implements ValueCallback<String> {
    private final AppGuideActivity activity;

    public ClearProgressCallback(AppGuideActivity activity, int code) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        if (!"true".equals(value)) {
            activity.finish();
        }
    }
}
