// Stand-in for Firebase Storage: copies an object of the local bucket folder to a file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }
    }

    private FileDownloadTask(TaskCompletionSource<TaskSnapshot> source) {
        super(source.getTask());
    }

    static FileDownloadTask start(final File source, final File destination) {
        final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
        final FileDownloadTask task = new FileDownloadTask(completion);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!source.isFile()) {
                    completion.setException(new StorageException("Object does not exist at location: " + source.getPath(), StorageException.ERROR_OBJECT_NOT_FOUND));
                    return;
                }
                long total = 0;
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        total += n;
                    }
                } catch (Exception e) {
                    completion.setException(new StorageException(e.getMessage(), StorageException.ERROR_UNKNOWN));
                    return;
                }
                completion.setResult(task.new TaskSnapshot(total));
            }
        }, "storage-download").start();
        return task;
    }
}
