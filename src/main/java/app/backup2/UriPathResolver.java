/*
 * Finds the file-system path behind a content Uri by reading the MediaStore DATA column of the
 * first row. It returns "" on API levels above N_MR1, when there is no row, or when the query
 * fails.
 */
package app.backup2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.log.CrashReporter;

public class UriPathResolver {
    public static String getPathFromUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return "";
        }
        String path = "";
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri,
                    proj,     // Which columns to return
                    null,       // WHERE clause; which rows to return (all rows)
                    null,       // WHERE clause selection arguments (none)
                    null);

            // A null DATA value comes back as null rather than "". A missing column makes
            // getColumnIndexOrThrow throw, which is recorded and leaves "".
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                path =cursor.getString(columnIndex);
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().recordException2(context, e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }
}
