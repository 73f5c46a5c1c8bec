// Process-wide state of the first-run pages: the onboarding pages still open, where the first period came from, and whether a PIN was set.
package common;

import android.app.Activity;

public final class AppState {
    private static AppState instance;

    /** The onboarding pages that close when the setup ends. */
    public Activity guideActivity;
    public Activity guideStartActivity;
    public Activity guideNextActivity;
    /** Where the last added period came from (e.g. "NewUser"). */
    public String periodSource = "";
    public boolean passwordSet = false;
    /** Set when the setup ends by going back to a fresh main screen. */
    public boolean returnToMain = false;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
