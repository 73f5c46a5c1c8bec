/*
 * Writes every backup entry as its own gzip file in an output folder. writeEntries gets each
 * entry's stream and passes it to gzipStream, which copies it through a GZIPOutputStream into a
 * file named by the entry. An IOException skips only that entry.
 */
package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

class GzipWriter {
    private static void gzipStream(InputStream uncompressedInputStream, File outputCompressedFile) throws IOException {
        if (uncompressedInputStream == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(outputCompressedFile));
            while (true) {
                int read = uncompressedInputStream.read(buffer);
                if (read > 0) {
                    gzipOutputStream.write(buffer, 0, read);
                } else {
                    // A read that returns no bytes, normally -1 at end of stream, ends the copy;
                    // finish() writes the gzip trailer before finally closes the stream.
                    gzipOutputStream.finish();
                    return;
                }
            }
        } finally {
            IoUtils.closeQuietly(gzipOutputStream);
        }
    }

    static void writeEntries(File outputFolder, List<BackupEntry> backupEntries) {
        for (BackupEntry next : backupEntries) {
            InputStream inputStream = null;
            try {
                inputStream = next.getStream();
                if (inputStream != null) {
                    gzipStream(inputStream, new File(outputFolder, next.getFileName()));
                }
            } catch (IOException unused) {
                // an entry that cannot be compressed is skipped
            } finally {
                // The caller closes the input stream, not gzipStream, so each entry's stream is
                // closed even when compression fails.
                IoUtils.closeQuietly(inputStream);
            }
        }
    }
}
