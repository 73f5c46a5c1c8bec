/*
 * Adds a readiness check and an activity-bound show to AdProvider.
 */
package ads2;

import android.app.Activity;

public abstract class NativeAdProvider extends AdProvider {

    public abstract boolean isReady();

    public abstract boolean show(Activity activity);

}
