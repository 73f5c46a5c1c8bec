/*
 * Formats a byte count as kilobytes with one decimal place, e.g. 1536 gives "1.5 KB".
 */
package com.dralavia.periodcalendar.sync.dropbox;

public class FormatUtils {
    public static String formatFileSize(long size){
        return String.format("%.1f KB", size / 1024f);
    }
}
