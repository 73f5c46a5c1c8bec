/*
 * Static helpers for Drive sync: package checks for Play Store and Play services, building a Drive
 * client for one account, and saving a downloaded stream to the download directory. The Play
 * services check runs once per process; its result is cached in a static field, and the analytics
 * event is sent only on that first check.
 */
package com.dralavia.periodcalendar.sync.googledrive;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.utils.AppUtils;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GoogleDriveHelper {

    // -1: not checked yet, 1: available, 0: unavailable
    private static int cachedGmsAvailable = -1;

    public static boolean isPlayStoreInstalled(Context context){
        return AppUtils.isPackageInstalled(context, "com.android.vending");
    }

    public static boolean checkGoogleDriveAvailable(Context context) {
        // Only the first call queries the package manager; later calls return the cached 1 or 0
        // even if the package is installed or removed in the meantime.
        if (cachedGmsAvailable == -1) {
            if (AppUtils.isPackageInstalled(context, "com.google.android.gms")) {
                AnalyticsTracker.getInstance().trackEventWithSettings(context, "Google drive检测", "可用", "", null);
                cachedGmsAvailable = 1;
            } else {
                AnalyticsTracker.getInstance().trackEventWithSettings(context, "Google drive检测", "不可用", "", null);
                cachedGmsAvailable = 0;
            }
        }
        return cachedGmsAvailable == 1;
    }

    public static com.google.api.services.drive.Drive buildDriveService(GoogleAccountCredential credential, Context context, String email) {
        // This changes the credential that was passed in, so it authenticates as this email for
        // every client built from it afterwards.
        credential.setSelectedAccountName(email);
        // Uses the java.net HTTP transport and Gson for JSON, with the root URL taken from
        // DriveServer.rootUrl() instead of the library default.
        return new com.google.api.services.drive.Drive.Builder(
                new com.google.api.client.http.javanet.NetHttpTransport(),
                com.google.api.client.json.gson.GsonFactory.getDefaultInstance(),
                credential
        ).setRootUrl(driveserver.DriveServer.rootUrl()).build();
    }

    public static String saveStreamToFile(InputStream in, Context context, String filename) {
        FileOutputStream fos = null;
        // The full path is returned on success; any IOException during the copy returns an empty
        // string instead, which callers can test for.
        String rt = StorageUtils.getDownloadDir(context) + "/" + filename;
        try {
            File file = new File(rt);
            // Any existing file is deleted and recreated first, so the download replaces its old
            // contents instead of appending.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fos = new FileOutputStream(rt);
            byte[] buffer = new byte[1204];

            int length;
            // Copies in 1204-byte chunks until read returns -1 at end of stream.
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().reportException(context, e);
            rt = "";
        } finally {
            // The caller's input stream is closed here too, so it cannot be reused after this
            // call.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // Close errors are only reported; they do not clear the returned path.
                ErrorReporter.getInstance().reportException(context, e);
            }
        }
        return rt;
    }

}
