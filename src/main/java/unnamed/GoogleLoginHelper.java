// Google sign-in of the old-UI sync page (login.GoogleSignInHelper); the activity result is forwarded here.
package unnamed;

import android.app.Activity;
import android.content.Intent;

import login.GoogleSignInHelper;
import login.SignInCallback;

public final class GoogleLoginHelper {
    private final GoogleSignInHelper helper = new GoogleSignInHelper();

    /** Signs the Google client out first, so the account chooser shows. */
    public void init(Activity activity) {
        helper.reset(activity);
    }

    public void signIn(Activity activity, SignInCallback callback) {
        helper.signIn(activity, callback);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(activity, requestCode, resultCode, data);
    }
}
