// Stand-in for Firebase Storage: a path in the local bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    /** The object's metadata; fails with "Object does not exist at location" when there is none. */
    public Task<StorageMetadata> getMetadata() {
        File file = new File(storage.getRoot(), path);
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + getPath(), StorageException.ERROR_OBJECT_NOT_FOUND));
        }
        return Tasks.forResult(readMetadata());
    }

    StorageMetadata readMetadata() {
        File file = new File(storage.getRoot(), path);
        return new StorageMetadata(getPath(), String.valueOf(file.lastModified()), file.length());
    }

    /** Copies the local file at uri into the object on a background thread. */
    public UploadTask putFile(Uri uri) {
        return UploadTask.start(this, new File(uri.getPath()), new File(storage.getRoot(), path));
    }

    /** Copies the object into destinationFile on a background thread. */
    public FileDownloadTask getFile(File destinationFile) {
        return FileDownloadTask.start(new File(storage.getRoot(), path), destinationFile);
    }
}
