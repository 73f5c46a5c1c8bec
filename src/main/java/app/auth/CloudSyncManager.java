/*
 * Signs the user in to a cloud sync service and backs up, restores, inspects and deletes a single
 * remote data file for that user. Every request follows the same path: buildBaseInfo builds a JSON
 * body, the stored user's idtoken or the install tag is added, encryptData encrypts it, and the
 * result is posted form-encoded; replies go through decryptResponse and are judged by their "code"
 * field. The stored user JSON in preferences is the shared state that the file methods read and
 * login, fetchUserInfo and logout write. Sign-in through a browser needs two calls in order: login
 * opens the auth page, then fetchUserInfo fetches the account it produced.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

import app.backup2.CryptoUtil;
import app.backup2.HttpUtil;
import app.crypto.Md5Util;
import app.log.CrashReportManager;
import app.remoteconfig.AppSettings;

/**
 * A process-wide singleton whose network methods each start their own thread and invoke their
 * callbacks on that thread, not on the caller's thread.
 */
public class CloudSyncManager {

    /**
     * Returns a per-install tag kept in preferences, so login and fetchUserInfo send the same
     * "utagid" for as long as the preference survives.
     */
    private String getOrCreateTag(Context ctx) {
        String tag = AppSettings.getPreferences(ctx).getString("web_login_tag", "");
        if (TextUtils.isEmpty(tag)) {
            // The seed mixes a random long with the current time, so two installs almost never
            // produce the same digest; it is generated only when no tag is stored yet.
            tag = new Md5Util().md5(new SecureRandom().nextLong() + "@" + System.currentTimeMillis());
            AppSettings.getPreferences(ctx).edit().putString("web_login_tag", tag).apply();
        }
        return tag;
    }

    /**
     * Builds the fields every request carries: package name, language code and app version.
     */
    final JSONObject buildBaseInfo(final Context context) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("pkg", context.getPackageName());
            Locale locale = context.getResources().getConfiguration().locale;
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            // A locale with a country gives "en_US"; one without a country gives just "en".
            if (!TextUtils.isEmpty(country)) {
                lang += "_" + country;
            }
            jsonData.put("lancode", lang);
            jsonData.put("version", "1.746.294.GP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Derives both the key and the IV from the MD5 of the value CryptoUtil.getSignature returns,
     * so only a build whose CryptoUtil returns the same value produces matching keys.
     */
    final String decryptResponse(final Context context, String response) {
        Md5Util md5Util = new Md5Util();
        String md5 = md5Util.md5(CryptoUtil.getSignature(context));
        // The first half of the signature digest is the key, the second half the IV
        return CryptoUtil.decrypt(context, response, md5.substring(0, 16), md5.substring(16));
    }

    /**
     * Uses exactly the same key and IV derivation as decryptResponse, so a request encrypted here
     * and the server's reply decrypted there share the same parameters.
     */
    final String encryptData(final Context context, String data) {
        Md5Util md5Util = new Md5Util();
        String md5 = md5Util.md5(CryptoUtil.getSignature(context));
        return CryptoUtil.encrypt(context, data, md5.substring(0, 16), md5.substring(16));
    }

    /**
     * Returns "" when nobody is signed in; callers that pass this to new JSONObject then get a
     * JSONException, which their catch blocks turn into an error.
     */
    final String getStoredUser(final Context context) {
        return AppSettings.getPreferences(context).getString("web_login_user", "");
    }

    /**
     * Created lazily by getInstance.
     */
    private static CloudSyncManager instance;
    /**
     * Set by login when a request starts and read by fetchUserInfo; it stays true only while a
     * browser sign-in that login opened is still pending.
     */
    private static boolean loginInProgress;
    /**
     * When true, every request adds debug=true to its form fields.
     */
    static boolean debug;

    private CloudSyncManager() {}

    /**
     * Asks the server to delete the user's remote data file; the outcome is reported through the
     * callback from a background thread.
     */
    public void deleteRemoteFile(final Context context, final HttpUtil.HttpCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://sync-api.example/google/user/delete";
                    CrashReportManager.getInstance().writeLog(context, url);
                    JSONObject store = new JSONObject(getStoredUser(context));
                    JSONObject jsonObject = buildBaseInfo(context);
                    jsonObject.put("idtoken", store.optString("idtoken"));

                    // The same remote file name is used by delete, download, fileinfo and upload,
                    // so all four act on one file per user.
                    final String datafile = "data_pc.pc";
                    jsonObject.put("datafile", datafile);
                    String jsonData = encryptData(context, jsonObject.toString());

                    // The encrypted payload is URL-encoded because it is placed in a form body
                    // next to the plain package name.
                    String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                    if (CloudSyncManager.debug) {
                        postData += "&debug=true";
                    }
                    CrashReportManager.getInstance().writeLog(context, "postData:" + postData);

                    String response = HttpUtil.httpPost(context, url, postData);
                    String decryptData = decryptResponse(context, response);
                    JSONObject jsonData2 = new JSONObject(decryptData);
                    CrashReportManager.getInstance().writeLog(context, "jsonData:" + jsonData2);
                    // optInt returns 0 when "code" is missing, so a reply without that field is
                    // treated as success.
                    int code = jsonData2.optInt("code");
                    if (code == 0) {
                        // The raw, still encrypted response is passed on here, not the decrypted
                        // JSON.
                        callback.onSuccess(response);
                    } else {
                        callback.onError("error code " + code + ", msg " + jsonData2.optString("msg"));
                    }
                } catch (Exception e) {
                    callback.onError("delete file exception," + e.getMessage());
                    CrashReportManager.getInstance().writeException(context, e);
                }
            }
        });
        thread.start();
    }

    /**
     * Downloads the user's remote data file to filePath through HttpUtil, using the same encrypted
     * request body as the other file calls.
     */
    public void downloadFile(final Context context, final String filePath, final HttpUtil.HttpCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    CrashReportManager.getInstance().writeLog(context, "download file to " + filePath);
                    JSONObject store = new JSONObject(getStoredUser(context));
                    JSONObject jsonObject = buildBaseInfo(context);
                    jsonObject.put("idtoken", store.optString("idtoken"));


                    final String datafile = "data_pc.pc";
                    jsonObject.put("datafile", datafile);
                    String jsonData = encryptData(context, jsonObject.toString());

                    String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                    if (CloudSyncManager.debug) {
                        postData += "&debug=true";
                    }

                    String url = "https://sync-api.example/google/user/download";
                    // Wraps the caller's callback so each result is also logged, and only after
                    // the caller has been notified.
                    HttpUtil.downloadFile(context, postData, filePath, url, new HttpUtil.HttpCallback() {
                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                            CrashReportManager.getInstance().writeLog(context, "download file failed." + error);
                        }

                        @Override
                        public void onSuccess(String response) {
                            callback.onSuccess(response);
                            CrashReportManager.getInstance().writeLog(context, "download file success.");
                        }
                    });

                } catch (Exception e) {
                    callback.onError("download file exception," + e.getMessage());
                    CrashReportManager.getInstance().writeException(context, e);
                }
            }
        });
        thread.start();
    }

    /**
     * Returns "" when no user is stored, the stored JSON cannot be parsed, or it has no "email"
     * field.
     */
    public String getEmail(final Context context) {
        try {
            String userinfo = getStoredUser(context);
            JSONObject jsonObject = new JSONObject(userinfo);
            return jsonObject.optString("email");
        } catch (Exception e) {
            CrashReportManager.getInstance().writeException(context, e);
            return "";
        }
    }

    /**
     * Asks the server for the remote file's "generation" value and reports it through
     * FileInfoCallback.
     */
    public void fetchFileInfo(final Context context, final FileInfoCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://sync-api.example/google/storage/fileinfo";

                    CrashReportManager.getInstance().writeLog(context, url);
                    JSONObject store = new JSONObject(getStoredUser(context));
                    JSONObject jsonObject = buildBaseInfo(context);
                    jsonObject.put("idtoken", store.optString("idtoken"));

                    final String datafile = "data_pc.pc";
                    jsonObject.put("datafile", datafile);
                    String jsonData = encryptData(context, jsonObject.toString());

                    String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                    if (CloudSyncManager.debug) {
                        postData += "&debug=true";
                    }


                    String response = HttpUtil.httpPost(context, url, postData);
                    CrashReportManager.getInstance().writeLog(context, "Response:" + response);
                    String decryptData = decryptResponse(context, response);

                    JSONObject jsonData2 = new JSONObject(decryptData);
                    int code = jsonData2.optInt("code");
                    if (code == 0) {
                        // This check scans the whole reply text; if "generation" appears but
                        // "data" is absent, optJSONObject returns null and the resulting exception
                        // is reported by the catch block with the "Login exception" prefix.
                        if (jsonData2.toString().contains("generation")) {
                            String generation = jsonData2.optJSONObject("data").optString("generation");
                            callback.onSuccess(generation);
                        } else {
                            callback.onError("no correct data return.");
                        }
                    } else {
                        callback.onError("error code " + code + ", msg " + jsonData2.optString("msg"));
                    }
                } catch (Exception e) {
                    callback.onError("Login exception," + e.getMessage());
                    CrashReportManager.getInstance().writeException(context, e);
                }
            }
        });
        thread.start();
    }

    /**
     * Same lookup as getEmail, for the "photoUrl" field.
     */
    public String getPhotoUrl(final Context context) {
        try {
            String userinfo = getStoredUser(context);
            JSONObject jsonObject = new JSONObject(userinfo);
            return jsonObject.optString("photoUrl");
        } catch (Exception e) {
            CrashReportManager.getInstance().writeException(context, e);
            return "";
        }
    }

    /**
     * Second step of a browser sign-in: fetches the account linked to this install's tag and
     * stores it.
     */
    public void fetchUserInfo(final Context context, final AuthCallback callback) {
        // Clearing the flag before the thread starts means only the first call after login sends a
        // request; later calls return at once without invoking the callback.
        if (!loginInProgress) return;
        loginInProgress = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://sync-api.example/google/login/userinfo";

                    CrashReportManager.getInstance().writeLog(context, url);
                    JSONObject jsonObject = buildBaseInfo(context);
                    jsonObject.put("utagid", getOrCreateTag(context));

                    CrashReportManager.getInstance().writeLog(context, jsonObject.toString());
                    String jsonData = encryptData(context, jsonObject.toString());

                    String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                    if (CloudSyncManager.debug) {
                        postData += "&debug=true";
                    }
                    CrashReportManager.getInstance().writeLog(context, postData);

                    String response = HttpUtil.httpPost(context, url, postData);
                    CrashReportManager.getInstance().writeLog(context, "Response:" + response);

                    String decryptData = decryptResponse(context, response);

                    JSONObject jsonData2 = new JSONObject(decryptData);
                    int code = jsonData2.optInt("code");
                    if (code == 0) {

                        // A success reply without "userinfo" makes optJSONObject return null, and
                        // the resulting exception is reported through the catch block.
                        String userinfo = jsonData2.optJSONObject("userinfo").toString();
                        saveUser(context, userinfo);
                        callback.onSuccess();

                    } else {
                        // Every non-zero code is reported as a user cancellation, whatever message
                        // the server sent.
                        callback.onError("user cancel");
                    }
                } catch (Exception e) {
                    callback.onError("Login exception," + e.getMessage());
                    CrashReportManager.getInstance().writeException(context, e);
                }
            }
        });
        thread.start();
    }


    /**
     * Storing "" here is what makes isLoggedIn return false and the file methods fail.
     */
    private void saveUser(final Context context, String userinfo) {
        AppSettings.getPreferences(context).edit().putString("web_login_user", userinfo).apply();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    /**
     * Only a substring check: any stored text containing "idtoken" counts as signed in, without
     * parsing it.
     */
    public boolean isLoggedIn(final Context context) {
        String user = getStoredUser(context);
        return !TextUtils.isEmpty(user) && user.contains("idtoken");
    }

    /**
     * Starts sign-in: the server replies either with a browser auth URL or directly with the user
     * info.
     */
    public void login(final Context context, final AuthCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://sync-api.example/google/oauth/login";

                    CrashReportManager.getInstance().writeLog(context, url);
                    // Set on the worker thread before the request, so a fetchUserInfo call made
                    // before this line runs still sees false and does nothing.
                    loginInProgress = true;

                    JSONObject jsonObject = buildBaseInfo(context);
                    jsonObject.put("utagid", getOrCreateTag(context));

                    CrashReportManager.getInstance().writeLog(context, jsonObject.toString());
                    String jsonData = encryptData(context, jsonObject.toString());

                    String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                    if (CloudSyncManager.debug) {
                        postData += "&debug=true";
                    }
                    CrashReportManager.getInstance().writeLog(context, "postData:" + postData);

                    String response = HttpUtil.httpPost(context, url, postData);
                    CrashReportManager.getInstance().writeLog(context, "Response:" + response);

                    String decryptData = decryptResponse(context, response);

                    JSONObject jsonData2 = new JSONObject(decryptData);
                    int code = jsonData2.optInt("code");
                    if (code == 0) {

                        // The auth URL branch is tested first, so a reply containing both keys
                        // opens the browser rather than saving the user.
                        if (jsonData2.toString().contains("authUrl")) {

                            String authUrl = jsonData2.optJSONObject("data").optString("authUrl");
                            // In this branch the flag stays true and the callback is not called;
                            // completing the sign-in is left to a later fetchUserInfo.
                            new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(authUrl));

                        } else if (jsonData2.toString().contains("userinfo")) {

                            // A direct sign-in: the user info is saved and the flag is cleared,
                            // just as on every failure path.
                            String userinfo = jsonData2.optJSONObject("userinfo").toString();
                            saveUser(context, userinfo);
                            loginInProgress = false;
                            callback.onSuccess();

                        } else {
                            loginInProgress = false;
                            callback.onError("no correct data return.");
                        }

                    } else {
                        loginInProgress = false;
                        callback.onError("error code " + code + ", msg " + jsonData2.optString("msg"));
                    }


                } catch (Exception e) {
                    loginInProgress = false;
                    callback.onError("Login exception," + e.getMessage());
                    CrashReportManager.getInstance().writeException(context, e);
                }
            }
        });
        thread.start();
    }

    /**
     * Signs out locally at once and then notifies the server in the background; no result is
     * reported to the caller.
     */
    public void logout(final Context context) {
        try {
            // With no stored user this parse throws, so the outer catch runs before the local
            // clear and no request is sent.
            JSONObject store = new JSONObject(getStoredUser(context));
            final JSONObject jsonObject = buildBaseInfo(context);
            jsonObject.put("idtoken", store.optString("idtoken"));

            // The token was already copied into jsonObject above, so clearing storage here does
            // not affect the request sent afterwards.
            saveUser(context, "");

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "https://sync-api.example/google/oauth/loginout";
                        CrashReportManager.getInstance().writeLog(context, url);

                        String jsonData = encryptData(context, jsonObject.toString());

                        String postData = "pkg=" + context.getPackageName() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
                        if (CloudSyncManager.debug) {
                            postData += "&debug=true";
                        }
                        CrashReportManager.getInstance().writeLog(context, postData);

                        String response = HttpUtil.httpPost(context, url, postData);
                        CrashReportManager.getInstance().writeLog(context, "Response:" + response);

                        String decryptData = decryptResponse(context, response);

                        JSONObject jsonData2 = new JSONObject(decryptData);
                        int code = jsonData2.optInt("code");

                    } catch (Exception e) {
                        CrashReportManager.getInstance().writeException(context, e);
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            CrashReportManager.getInstance().writeException(context, e);
        }
    }

    /**
     * Runs an UploadTask on a new thread; the result comes back through UploadCallback.
     */
    public void uploadFile(final Context context, final String filePath, final HttpUtil.HttpCallback callback) {
        new Thread(new UploadTask(this, context, filePath, callback)).start();
    }

    /**
     * onSuccess receives the remote file's generation value taken from the fileinfo reply.
     */
    public interface FileInfoCallback {
        void onError(String message);

        void onSuccess(String genetion);
    }

}
