// Web sign-in of the old-UI sync page (login.FirebaseLoginUtil: the cloud account signed in through the browser).
package unnamed;

import android.app.Activity;
import android.content.Context;

import login.FirebaseLoginUtil;
import login.SignInCallback;

public final class FacebookHelper {
    private static final FacebookHelper INSTANCE = new FacebookHelper();

    public static FacebookHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isSignedIn(Context context) {
        return FirebaseLoginUtil.isLoggedIn(context);
    }

    public void login(Activity activity, SignInCallback callback) {
        FirebaseLoginUtil.getInstance().login(activity, callback);
    }

    /** On resume: reports a web sign-in that completed in the browser meanwhile. */
    public void checkLogin(Activity activity, SignInCallback callback) {
        FirebaseLoginUtil.getInstance().checkLogin(activity, callback);
    }

    public void signOut(Context context) {
        FirebaseLoginUtil.getInstance().signOut(context, null);
    }
}
