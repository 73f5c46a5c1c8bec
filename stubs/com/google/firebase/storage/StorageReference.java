// Stand-in for Firebase Storage: a path in the local bucket folder.
package com.google.firebase.storage;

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

    /** Copies the object into destinationFile on a background thread. */
    public FileDownloadTask getFile(File destinationFile) {
        return FileDownloadTask.start(new File(storage.getRoot(), path), destinationFile);
    }
}
