/*
 * Keeps one access token in the app's shared preferences under DB_ACCESS_TOKEN, and builds the
 * client object from dbxConfig and that token. The constructor rebuilds the client when a
 * non-empty token is already stored. startAuth starts the SDK's auth step, and completeAuth must
 * run after it to read the token, keep the client, persist the token and save the account name.
 * Unlinking writes an empty string instead of removing the key, so both an empty and a missing
 * value mean "not linked".
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dralavia.periodcalendar.cycle.AppSettings;
import com.dralavia.periodcalendar.logging.ErrorReporter;

public class DropboxAuthHelper {
    /**
     * Built once per helper with the label "PeriodCalendar" and shared by both places that create
     * client.
     */
    private final com.dropbox.core.d dbxConfig = com.dropbox.core.d.a("PeriodCalendar").a(com.dropbox.core.http.b.c).a();
    /**
     * Stays null until the constructor finds a non-empty stored token or completeAuth succeeds, so
     * callers of getClient must handle null.
     */
    private com.dropbox.core.v2.a_2 client;
    private Context context;


    public DropboxAuthHelper(Context context) {
        this.context = context;
        // Any Error or Exception here is reported rather than thrown, so constructing the helper
        // never fails; client just stays null.
        try {
            String mToken = getStoredToken();
            if (mToken != null && !mToken.isEmpty()) {
                this.client = new com.dropbox.core.v2.a_2(dbxConfig, mToken);
            }
        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public void startAuth() {
        try {
            com.dropbox.core.android.a_2.a(context, "YOUR_DROPBOX_APP_KEY");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }


    public com.dropbox.core.v2.a_2 getClient() {
        return this.client;
    }


    public boolean isLinked() {
        return hasStoredToken();
    }

    public void logout() {
        clearToken();
    }

    public boolean completeAuth() {
        // A null result means the auth step produced no token; the method then returns false and
        // leaves stored state untouched.
        String accessToken = com.dropbox.core.android.a_2.a();
        if (accessToken != null) {
            try {

                // The client is assigned before saveDisplayName runs because that method reads the
                // field and does nothing while it is null.
                client = new com.dropbox.core.v2.a_2(dbxConfig, accessToken);
                saveToken(accessToken);
                saveDisplayName();
                return true;
            } catch (IllegalStateException e) {
                ErrorReporter.getInstance().report(context, e);
            }
        }
        return false;
    }

    /**
     * Save DROPBOX access token to preference
     *
     * @param str the access token
     */
    public void saveToken(String str) {
        SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
        editor.putString("DB_ACCESS_TOKEN", str);
        editor.commit();

    }

    /**
     * Clear Access Token
     */
    public void clearToken() {
        // set empty
        saveToken("");
    }

    /**
     * Fetch the account display name and save it to preference
     */
    public void saveDisplayName() {
        try {
            // Skipped when there is no client. Lookup failures are reported and leave any earlier
            // DROPBOX_NAME value in place.
            if (client != null) {
                String dbDiplayName = client.b().a().a().a();
                Log.e("display name", "" + dbDiplayName);
                SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
                editor.putString("DROPBOX_NAME", dbDiplayName);
                editor.commit();
            }
        } catch (IllegalArgumentException e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (DbxException e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Get the user display name if stored before
     *
     * @return the stored display name, or an empty string
     */
    public String getDisplayName() {
        return AppSettings.getPreferences(context).getString("DROPBOX_NAME", "");
    }


    private String getStoredToken() {
        return AppSettings.getPreferences(context).getString("DB_ACCESS_TOKEN", "");
    }




    private boolean hasStoredToken() {
        // getStoredToken defaults to "", so a key that was never written also counts as unlinked.
        return !getStoredToken().equals("");
    }

}
