// A debug log line with its tag.
package unnamed;

public final class LogHelper {

    public static void log(String message, String tag) {
        android.util.Log.d(tag, message);
    }
}
