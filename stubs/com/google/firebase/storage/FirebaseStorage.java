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

    File getRoot() {
        return root;
    }
}
