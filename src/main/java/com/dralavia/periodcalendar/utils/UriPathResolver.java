/*
 * Looks up the file path stored in the media DATA column for a content Uri. It queries only that
 * column, reads the first row, and closes the cursor in every case. An Exception or Error is
 * reported and gives the empty string, as do a null cursor and an empty result.
 */
package com.dralavia.periodcalendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

public class UriPathResolver {
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] colName = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, colName, null, null, null);
            String filePath = "";
            if (cursor != null && cursor.moveToNext()) {
                //从查询到的cursor中返回第一个列
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // getString returns null for a null column value, so the result can be null as
                // well as empty.
                filePath = cursor.getString(columnIndex);

            }

            return filePath;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(context, e);
        } catch (Error error) {
            ErrorReporter.getInstance().report(context, error);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "";
    }
}
