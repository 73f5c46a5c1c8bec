/*
 * Copies a log file received as a Wearable data asset into the app's crash log directory as
 * wear.log. exportLogFile hands the work to a new thread because Tasks.await blocks until the
 * asset's descriptor request finishes and may not run on the main thread. writeLogFile then
 * streams the asset to disk and closes both streams.
 */
package app.data;

import android.content.Context;

import com.google.android.gms.wearable.Asset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import app.backup2.BackupUtils2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

public final class WearLogExporter {
    public static final WearLogExporter INSTANCE = new WearLogExporter();

    private WearLogExporter() {
    }

    public static final void exportLogFile(final Context context, DataMapItem dataMapItem) {
        // Each call starts its own thread and returns at once; the caller gets no result or
        // completion signal.
        new Thread(() -> writeLogFile(dataMapItem, context)).start();
    }

    /**
     * static synchronized locks on the class, so overlapping exports run one after another instead
     * of writing wear.log at the same time.
     */
    private static final synchronized void writeLogFile(DataMapItem dataMapItem, Context context) {
        try {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                Asset asset = dataMapItem.getDataMap().getAsset("log_file");
                // Without a "log_file" asset nothing is written; the finally block still runs,
                // with both streams null.
                if (asset == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(BackupUtils2.getCrashLogDir(context));
                sb.append(File.separator);
                sb.append("wear.log");
                // Tasks.await blocks this background thread until the request completes; a failed
                // task surfaces as ExecutionException.
                Task<DataClient.GetFdForAssetResponse> task = Wearable.getDataClient(context).getFdForAsset(asset);
                inputStream = Tasks.await(task).getInputStream();
                // A FileOutputStream opened with only a path truncates any earlier wear.log, so
                // each export replaces the previous copy.
                fileOutputStream = new FileOutputStream(sb.toString());
                byte[] buffer = new byte[8096];
                // Copies in chunks of up to 8096 bytes until read returns -1 at the end of the
                // stream, writing only the bytes actually read.
                for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code further up this thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            } finally {
                // An IOException from flush or close is not caught by the handlers above. The
                // outer catch rethrows it unchecked, which ends the export thread with that
                // exception.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
