/*
 * Signs a user in with a Google account and then with Firebase, reporting the outcome to the
 * stored AuthCallback. signIn stores the callback, creates the FirebaseAuth instance and launches
 * the Google account picker with request code 30001. The hosting activity must forward its result
 * to onActivityResult, which extracts the account and hands it to firebaseAuthWithGoogle. That
 * method exchanges the account's ID token for a Firebase credential and, on success, records the
 * provider in AppSettings. signOut2 builds its own client, so it works on a fresh instance that
 * never called signIn.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dralavia.periodcalendar.R;

import app.log.CrashReportManager;
import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

public class GoogleAuthManager extends CallbackHolder {
    /**
     * Rebuilt by both signIn and signOut2 rather than reused between calls.
     */
    GoogleSignInClient googleSignInClient;

    /**
     * Assigned only in signIn, so onActivityResult must run on the same instance after signIn has
     * run.
     */
    FirebaseAuth auth;

    private void firebaseAuthWithGoogle(Activity activity,GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is scoped to the activity, so it is removed if the activity stops before
        // the task completes.
        auth.signInWithCredential(credential).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                FirebaseUser user = auth.getCurrentUser();
                // With no callback set, both the success and the null-user results are dropped,
                // and the provider is not stored either.
                if (callback != null) {
                    if (user != null) {
                        callback.onSuccess();
                        AppSettings.setUserId(activity, credential.getProvider());
                    } else {
                        callback.onError("Auth with google user return null");
                    }

                }

            } else {
                // Falls back to empty text when the task carries no exception, so the callback
                // gets just the prefix.
                String msg = task.getException()==null?"":task.getException().getMessage();
                if (callback != null) {
                    callback.onError("Auth with google failed:" + msg);
                }
                if (task.getException()!=null) {
                    CrashReporter.getInstance().recordException2(activity,task.getException());
                }
            }
        });
    }

    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, which lets the activity forward all its
        // results here.
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // Signed in with Google, now authenticate with Firebase.
                    firebaseAuthWithGoogle(activity,account);
                } catch (ApiException e) {
                    // An ApiException from the sign-in task is reported to the callback, written
                    // to the log and recorded as a crash report.
                    if (callback != null) {
                        callback.onError("Sign Google Failed:" + e.getMessage());
                    }
                    CrashReportManager.getInstance().writeLog(activity,"Sign Google Failed:" + e.getMessage());
                    CrashReporter.getInstance().recordException2(activity,e);
                }
            } else {
                // Any result code other than RESULT_OK is reported as a cancel.
                if (callback != null) {
                    callback.onError("user cancel");
                }
            }
        }
    }

    public void signIn(Activity activity,AuthCallback cb) {
        setCallback(cb);

        auth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
        googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // This request code must match the 30001 checked in onActivityResult.
        activity.startActivityForResult(signInIntent, 30001);
    }

    public void signOut2(Context context) {
        // Any failure is recorded rather than thrown, so callers can sign out without handling
        // errors.
        try {
            // Uses the same options as signIn.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestProfile().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
            googleSignInClient = GoogleSignIn.getClient(context, gso);
            googleSignInClient.signOut();
            // The stored user id is cleared right after sign-out is requested; the task returned
            // by signOut is not awaited.
            AppSettings.setUserId(context, "");
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }
}
