/*
 * Formats a byte count as kilobytes with one decimal place.
 */
package app.backup;

public class SizeFormatter {
    public static String formatSize(long byteCount) {
        return String.format("%.1f KB", (float) byteCount / 1024f);
    }
}
