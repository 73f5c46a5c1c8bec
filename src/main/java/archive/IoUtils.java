// Stream helpers of the archive writers.
package archive;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {
    /** Closes the stream, ignoring null and any IOException. */
    static void closeQuietly(Closeable closeable) {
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
