// Stand-in for Firebase Storage: copies a local file into the local bucket folder on a background thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public class TaskSnapshot {
        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public UploadTask getTask() {
            return UploadTask.this;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }

    private UploadTask(TaskCompletionSource<TaskSnapshot> source) {
        super(source.getTask());
    }

    static UploadTask start(final StorageReference reference, final File source, final File destination) {
        final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
        final UploadTask task = new UploadTask(completion);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File parent = destination.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    completion.setException(new StorageException(e.getMessage(), StorageException.ERROR_UNKNOWN));
                    return;
                }
                completion.setResult(task.new TaskSnapshot(reference.readMetadata()));
            }
        }, "storage-upload").start();
        return task;
    }
}
