/*
 * Answers who is signed in by combining Firebase's current user with CloudSyncManager's login as a
 * fallback. Each getter prefers Firebase data and consults CloudSyncManager only when Firebase
 * supplies nothing, returning empty text when neither has data. loadAvatar resolves the photo URL
 * the same way and downloads it on a new thread. signOut ends the provider session, clears the
 * stored user id, then signs out of Firebase and CloudSyncManager.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.remoteconfig.AppSettings;

public class UserSession {

  /**
   * Created lazily; getInstance is synchronized so concurrent first calls still create just one
   * instance.
   */
  private static UserSession instance;
  private UserSession() {

  }
  public static synchronized UserSession getInstance() {
    if (instance == null) {
      instance = new UserSession();
    }
    return instance;
  }

  public String getUserName(Context context) {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (user != null) {
      return user.getDisplayName();
    }
    if (CloudSyncManager.getInstance().isLoggedIn(context)) {
      return CloudSyncManager.getInstance().getEmail(context);
    }
    return "";
  }

  public String getPhotoUrl(Context context) {
    String photoUrl = "";
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (user != null && user.getPhotoUrl() != null) {
      photoUrl = user.getPhotoUrl().toString();
    }
    if (!TextUtils.isEmpty(photoUrl)) {
      // Appends the current time as a query so each call returns a distinct URL, for example
      // photo?<millis>.
      String url = photoUrl + "?" + System.currentTimeMillis();
      try {
        // user is non-null here because photoUrl is non-empty only when the user had a photo;
        // facebook.com URLs also get &type=normal.
        if ("facebook.com".equals(user.getProviderId())) {
          url = url + "&type=normal";
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return url;
    }
    // Reached when there is no Firebase user or that user has no photo URL.
    if (CloudSyncManager.getInstance().isLoggedIn(context)) {
      return CloudSyncManager.getInstance().getPhotoUrl(context);
    }
    return "";
  }

  public boolean isSignedIn(Context context) {
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    if (user != null) {
      return true;
    }
    if (CloudSyncManager.getInstance().isLoggedIn(context)) {
      return true;
    }
    return false;
  }

  /**
   * True only for SUCCESS; any other status, such as an update being required, returns false.
   */
  public boolean isGooglePlayAvailable(Context context) {
    return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
  }

  public void loadAvatar(final Activity activity, final AvatarCallback callback) {

    final String url = getPhotoUrl(activity);
    // An empty URL reports (null, null) synchronously on the caller's thread, before any thread
    // starts.
    if (TextUtils.isEmpty(url)) {
      if (callback != null) {
        callback.onAvatarLoaded(null, null);
      }
      return;
    }
    // The download runs off the caller's thread and the callback is invoked from this worker
    // thread, so callers must switch threads before touching views.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {

        HttpURLConnection conn = null;
        InputStream is = null;
        // Set before the callback runs, so an exception thrown by the callback itself does not
        // trigger a second (null, null) report.
        boolean reported = false;
        try {
          URL httpurl = new URL(url);
          conn = (HttpURLConnection) httpurl.openConnection();
          conn.setConnectTimeout(10 * 1000);
          conn.setReadTimeout(30 * 1000);
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so the callback can receive a
            // null bitmap with a non-null url.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (callback != null) {
              reported = true;
              callback.onAvatarLoaded(bitmap, url);
            }
          }
        } catch (Throwable e) {
          e.printStackTrace();
          if (callback != null && !reported) {
            callback.onAvatarLoaded(null, null);
          }
        } finally {
          // Closes the stream and disconnects whether or not the download succeeded.
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          if (conn != null) {
            conn.disconnect();
          }
        }
      }
    });
    thread.start();
  }

  public interface AvatarCallback {
    public void onAvatarLoaded(Bitmap bitmap, String url);
  }

  public void signOut(Context context) {
    // Provider-specific sign-out happens first, while the Firebase user still exists.
    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
      String type = AppSettings.getLoginProvider(context);
      if (type.equals("google.com")) {
        // A new GoogleAuthManager is enough because signOut2 builds its own client.
        new GoogleAuthManager().signOut2(context);
      } else if (type.equals("facebook.com")) {
      }
    }
    AppSettings.setUserId(context, "");
    FirebaseAuth.getInstance().signOut();

    // The CloudSyncManager session is ended separately, even when no Firebase user existed.
    if (CloudSyncManager.getInstance().isLoggedIn(context)) {
      CloudSyncManager.getInstance().logout(context);
    }
  }
}
