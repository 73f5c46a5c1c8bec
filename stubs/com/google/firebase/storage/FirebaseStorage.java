// Stand-in for Firebase Storage: a bucket kept as a folder on this machine (the "firebase.storage.root" system property, else firebase_storage under the temp dir).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String path = System.getProperty("firebase.storage.root");
            File root = path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "firebase_storage");
            instance = new FirebaseStorage(root);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    private long maxDownloadRetryTimeMillis = 600000L;
    private long maxUploadRetryTimeMillis = 600000L;
    private long maxOperationRetryTimeMillis = 120000L;

    public void setMaxDownloadRetryTimeMillis(long millis) {
        maxDownloadRetryTimeMillis = millis;
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
        maxUploadRetryTimeMillis = millis;
    }

    public void setMaxOperationRetryTimeMillis(long millis) {
        maxOperationRetryTimeMillis = millis;
    }

    File getRoot() {
        return root;
    }
}
