/*
 * Manages the Dropbox account link. The access token lives in app preferences under
 * DB_ACCESS_TOKEN, and an empty string means unlinked. The constructor builds a client only from a
 * non-empty stored token, so getClient returns null until the account is linked. Linking takes two
 * steps: startAuth opens the OAuth flow, then finishAuth, called once the user returns, reads the
 * token, builds the client, and stores the token and the account's display name.
 */
package com.dralavia.periodcalendar.sync.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;

public class DropboxManager {
    private Context context;
    private DbxClientV2 client;

    /**
     * Every client this instance builds shares the client identifier "PeriodCalendar" and the HTTP
     * requestor from DropboxServer.
     */
    private final DbxRequestConfig config = DbxRequestConfig.newBuilder("PeriodCalendar").withHttpRequestor(dropboxserver.DropboxServer.requestor()).build();

    public DropboxManager(Context context) {
        this.context = context;

        try {
            String accessToken = getAccessToken();
            if (accessToken != null && !accessToken.equals("")) {
                client = new DbxClientV2(config, accessToken);
            }
        } catch (Error e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public void startAuth() {
        try {
            Auth.startOAuth2Authentication(this.context, "YOUR_DROPBOX_APP_KEY");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public DbxClientV2 getClient() {
        return client;
    }

    public boolean isLinked() {
        return hasAccessToken();
    }

    /**
     * Only blanks the stored token. This instance's client field and the saved display name stay
     * as they were, so getClient can still return a client afterwards.
     */
    public void unlink() {
        clearAccessToken();
    }

    public boolean finishAuth() {
        // A null token returns false and leaves both the client and the stored token untouched.
        // Otherwise the client is assigned before the token is saved.
        String accessToken = Auth.getOAuth2Token();
        if (accessToken != null) {
            try {
                client = new DbxClientV2(config, accessToken);
                saveAccessToken(accessToken);
                saveDisplayName();
                return true;
            } catch (IllegalStateException e) {
                ErrorReporter.getInstance().report(context, e);
            }
        }
        return false;
    }

    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
        editor.putString("DB_ACCESS_TOKEN", accessToken);
        editor.commit();
    }

    public void clearAccessToken() {
        saveAccessToken("");
    }

    public void saveDisplayName() {
        try {
            if(client != null) {
                // Makes a network request on the calling thread. On failure the error is reported
                // and the previously stored name stays in place.
                String displayName = client.users().getCurrentAccount().getName().getDisplayName();
                Log.e("display name", "" + displayName);
                SharedPreferences.Editor editor = AppSettings.getPreferences(context).edit();
                editor.putString("DROPBOX_NAME", displayName);
                editor.commit();
            }
        } catch (IllegalArgumentException e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (DbxException e) {
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public String getDisplayName() {
        return AppSettings.getPreferences(context).getString("DROPBOX_NAME", "");
    }

    private String getAccessToken() {
        return AppSettings.getPreferences(context).getString("DB_ACCESS_TOKEN", "");
    }

    private boolean hasAccessToken() {
        return !getAccessToken().equals("");
    }
}
