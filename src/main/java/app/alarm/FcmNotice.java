/*
 * Decides whether notice data should be uploaded and performs the HTTP upload. listenForNotices
 * checks a remote switch and then either a settings flag or a cached on/off value before it
 * requests the messaging token. The FcmListener callback filters the data and starts FcmSendTask,
 * which calls postNotice for each endpoint it tries. postNotice sends a form-encoded POST and
 * reduces the outcome to one string, which callers only compare with "success". The instance is a
 * lazily created singleton, so the cached flag lasts for the life of the process.
 */
package app.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dralavia.periodcalendar.base.BaseApp;

import app.ads.AdPreferences;
import app.core.AppSettings;
import app.log.CrashReporter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FcmNotice {

    /**
     * -1 means not read yet. isFcmOn fills it once from preferences and never reads it again.
     */
    private int fcmEnable = -1;

    private FcmNotice() {
    }

    private static FcmNotice instance;

    public static FcmNotice getInstance() {
        if (instance == null) {
            instance = new FcmNotice();
        }
        return instance;
    }

    /**
     * Only data is URL-encoded; the token and badtoken are appended as they are. A stored token
     * that differs from the current one is sent as badtoken. For example, stored "A" and current
     * "B" give "token=B&v=294&data=...&badtoken=A".
     */
    private String getPostParams(Context context, String token, String data) {
        StringBuffer params = new StringBuffer();
        params.append("token=");
        params.append(token);
        params.append("&v=");
        params.append(294);
        params.append("&data=");
        params.append(encodeParam(data));
        String badToken = PushDataStore.getInstance().getToken(context);
        if (!TextUtils.isEmpty(badToken) && !badToken.equals(token)) {
            params.append("&badtoken=");
            params.append(badToken);
        }
        return params.toString();
    }

    /**
     * UTF-8 is always available on Java platforms, so the fallback that returns the raw value is
     * not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns "success" when an HTTP 200 body contains that word anywhere, the whole body for any
     * other 200 response, "" for non-200 codes, "ClassName:message" when an exception is thrown,
     * and "Params is not right!" when token or data is empty.
     */
    final String postNotice(Context context, String token, String data, String urlString) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(data)) {
            URL url;
            HttpURLConnection urlConnection = null;
            OutputStream out = null;
            int responseCode;
            InputStreamReader in = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Charset", "utf-8");
                String params = getPostParams(context, token, data);
                if (params != null) {
                    out = urlConnection.getOutputStream();
                    out.write(params.getBytes());
                    // Asking for the response code completes the request that the body written
                    // above belongs to, and waits for the server's reply.
                    responseCode = urlConnection.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        in = new InputStreamReader(urlConnection.getInputStream());
                        char[] buff = new char[8192];
                        int length;
                        StringBuffer content = new StringBuffer();
                        while ((length = in.read(buff)) != -1) {
                            content.append(buff, 0, length);
                        }
                        String result = content.toString();
                        // A substring match, so a body such as {"status":"success"} counts as
                        // success.
                        if (result.contains("success")) {
                            return "success";
                        }
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String exceptionString = e.getClass().getName() + ":" + e.getMessage();
                // Timeouts and host-lookup failures are left out of crash reports but are still
                // returned as the result string. Other exceptions are reported.
                if (!exceptionString.toLowerCase().contains("timeout")
                        && !exceptionString.toLowerCase().contains("after 10000ms")
                        && !exceptionString.toLowerCase().contains("address associated with hostname")
                        && !exceptionString.toLowerCase().contains("timed out")
                        ) {
                    CrashReporter.getInstance().recordException2(context, e);
                }
                return exceptionString;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the status code was not 200.
            return "";
        }

        return "Params is not right!";
    }

    /**
     * 监听通知
     */
    public void listenForNotices(final Context context) {
        if (context == null) {
            return;
        }
        // The remote switch must read exactly "true"; its default is "false".
        if (!AdPreferences.getString(context, "fcm_switch_pc", "false").equals("true")) {
            return;
        }

        // Ad-free users are gated by the showTemperature setting rather than by the cached fcm_on
        // flag.
        if (BaseApp.adFree) {
            if (!AppSettings.getInstance().showTemperature) {
                return;
            }
        } else {
            if (isFcmOn(context) == false) {
                return;
            }
        }

        // The token arrives asynchronously through FcmListener.onSuccess. No failure listener is
        // attached, so if the token fetch fails, nothing more happens.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new FcmListener(this, context));
    }

    private boolean isFcmOn(Context context) {
        if (fcmEnable == -1) {
            fcmEnable = AdPreferences.getInt(context, "fcm_on", 1);
        }
        return fcmEnable == 1;
    }

}
