// The app's own app wall (a promotion view over the page) on the ad stand-in: no ad is served, so nothing is shown and there is nothing to hide.
package com.dralavia.periodcalendar.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public final class AdViewManager {
    private FrameLayout container;
    private View wall;

    /** Would put the wall into the container; with no ad served it stays empty. */
    public void show(Activity activity, FrameLayout container, Object listener) {
        this.container = container;
    }

    /** Removes a showing wall; true when one was showing. */
    public boolean hide() {
        if (container != null && wall != null) {
            container.removeView(wall);
            wall = null;
            return true;
        }
        return false;
    }
}
