// One file to compress: the name it gets in the output folder and the stream of its content.
package archive;

import java.io.IOException;
import java.io.InputStream;

interface BackupEntry {
    String getFileName();

    /** The content, or null when there is none; the caller closes it. */
    InputStream getStream() throws IOException;
}
