// Stream helpers of the archive writers and the restore import.
package archive;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    /** Closes the stream, ignoring null and any IOException. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more to do with a stream that cannot be closed
        }
    }
}
