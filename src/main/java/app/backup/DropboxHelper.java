/*
 * Wraps a Dropbox API client whose access token is kept in the app preferences. The constructor
 * builds a client only when a non-empty token is stored. startAuth launches the OAuth2 flow;
 * finishAuth, called afterwards, reads the token, creates the client, saves the token and stores
 * the account display name. logout only clears the saved token and leaves any existing client
 * object in place.
 */
package app.backup;

import app.log.CrashReporter;
import app.remoteconfig.AppSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxHelper {

    /**
     * Every client built by this instance shares this configuration, whose HTTP requestor comes
     * from DropboxServer.requestor().
     */
    private final DbxRequestConfig dbxConfig = DbxRequestConfig.newBuilder("PeriodCalendar").withHttpRequestor(dropboxserver.DropboxServer.requestor()).build();


    private Context context;
    private DbxClientV2 client;

    /**
     * client stays null when no token is stored or construction fails, so getClient callers must
     * check for null.
     */
    public DropboxHelper(Context context) {
        this.context = context;
        try {
            String mAccessToken = getAccessToken();
            if (mAccessToken != null && !mAccessToken.equals("")) {
                client = new DbxClientV2(dbxConfig, mAccessToken);
            }
        } catch (Error error) {
            CrashReporter.getInstance().recordException2(context, error);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    private String getAccessToken() {
        SharedPreferences prefs = AppSettings.getPreferences(context);
        return prefs.getString("DB_ACCESS_TOKEN", "");
    }

    private boolean hasAccessToken() {
        String mAccessToken = getAccessToken();
        return !mAccessToken.equals("");
    }

    public void startAuth() {
        try {
            Auth.startOAuth2Authentication(context, "YOUR_DROPBOX_APP_KEY");
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    public void clearAccessToken() {
        saveAccessToken("");
    }

    public DbxClientV2 getClient() {
        return client;
    }

    /**
     * Returns false when the auth flow yields no token or the client cannot be built. On success
     * the token is saved before saveDisplayName asks Dropbox for the current account.
     */
    public boolean finishAuth() {

        String mAccessToken = Auth.getOAuth2Token();

        if (mAccessToken != null) {
            // Store this authenticated client in an instance field, so Activities/Fragments can use it.
            try {
                client = new DbxClientV2(dbxConfig, mAccessToken);

                saveAccessToken(mAccessToken);
                saveDisplayName();
                return true;
            } catch (IllegalStateException e) {
                CrashReporter.getInstance().recordException2(context, e);
                return false;
            }
        }
        return false;
    }

    /**
     * Checks only that a non-empty token is saved, not that Dropbox still accepts it.
     */
    public boolean isLinked() {
        if (hasAccessToken()) {
            return true;
        } else {
            return false;
        }
    }

    public void logout() {
        clearAccessToken();
    }

    /**
     * Nothing is saved when client is null; commit writes synchronously.
     */
    public void saveDisplayName() {
        try {
            DbxClientV2 currentClient = client;
            if (currentClient != null) {
                String displayName = currentClient.users().getCurrentAccount().getName().getDisplayName();
                Log.e("display name", displayName + "");
                SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
                editor.putString("DROPBOX_NAME", displayName);
                editor.commit();
            }
        } catch (IllegalArgumentException e) {
            CrashReporter.getInstance().recordException2(context, e);
        } catch (DbxException e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /** The display name saved by saveDisplayName, or "" when none was saved. */
    public String getAccountName() {
        return AppSettings.getPreferences(context).getString("DROPBOX_NAME", "");
    }

    /**
     * commit writes synchronously; clearAccessToken and logout store "", which hasAccessToken
     * reads as not linked.
     */
    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
        editor.putString("DB_ACCESS_TOKEN", accessToken);
        editor.commit();
    }
}
