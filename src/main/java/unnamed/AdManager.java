// Ad views the screens attach; the ad stand-in serves none, so detaching only forgets the screen.
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private WeakReference<Activity> attached;

    public static AdManager getInstance() {
        return instance;
    }

    public void detach(Activity activity) {
        if (attached != null && attached.get() == activity) {
            attached = null;
        }
    }
}
