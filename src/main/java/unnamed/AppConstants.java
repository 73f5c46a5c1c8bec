// Screens whose ad slot moves with them when they rebuild their layout.
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class AppConstants {
    public static final Set<String> reapplyFlags = new HashSet<>();

    private static final AppConstants instance = new AppConstants();

    public static AppConstants getInstance() {
        return instance;
    }

    /** Moves the ad views still left in the old container into the rebuilt one. */
    public void moveAdViews(android.view.ViewGroup from, android.view.ViewGroup to) {
        while (from.getChildCount() > 0) {
            android.view.View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child);
        }
    }
}
