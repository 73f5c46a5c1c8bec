// Password retrieval of the lock screens: the request to the retrieval service, and the data file for support.
package com.dralavia.periodcalendar;

import android.content.Context;

import com.dralavia.periodcalendar.crypto.AesCipher;
import com.dralavia.periodcalendar.crypto.PayloadEncoder;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.backup2.BackupUtils2;
import app.remoteconfig.SettingsUtils;
import mailserver.MailServer;

/** Sends the password-retrieval request to the mail service; true when it was accepted. */
public final class PasswordRetrieval {
    /** Preference holding the address of the password-retrieval service; empty means its replacement here (mailserver.MailServer). */
    static final String URL_KEY = "password_retrieve_url";

    private PasswordRetrieval() {
    }

    public static boolean send(Context context, String query) {
        if (query == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            String address = SettingsUtils.getPreferences(context).getString(URL_KEY, "");
            connection = (HttpURLConnection) new URL(address.isEmpty() ? MailServer.url() : address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.getBytes(StandardCharsets.UTF_8));
            out.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Copies the local database to the debug folder for an e-mail to support; null on failure. */
    public static String exportDatabase(Context context) {
        String target = BackupUtils2.getDebugCacheDir(context) + File.separator + "PC.db";
        File db = context.getDatabasePath("PC.db");
        if (!db.exists() || !BackupUtils2.copyFile(db.getAbsolutePath(), target)) {
            return null;
        }
        return target;
    }

    /** The request of the lock screens: language, address, and the password encrypted with the encoded address as key. */
    public static String buildQuery(Context context, String email, String password) {
        if (email == null || email.isEmpty() || password == null) {
            return null;
        }
        Locale l = context.getResources().getConfiguration().locale;
        StringBuilder sb = new StringBuilder("lang=").append(l.getLanguage());
        if (!l.getCountry().isEmpty()) {
            sb.append('-').append(l.getCountry());
        }
        try {
            sb.append("&to=").append(URLEncoder.encode(email, "UTF-8")).append("&data=");
        } catch (Exception e) {
            return null;
        }
        String key = new PayloadEncoder().encode("email=" + email);
        if (key == null || key.length() < 16) {
            return null;
        }
        byte[] data = AesCipher.encrypt(key.substring(0, 16), password);
        return data == null ? null : sb.append(AesCipher.encode(data)).toString();
    }
}
