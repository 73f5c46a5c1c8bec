// Stand-in for Firebase Storage: the metadata of an object in the local bucket folder (its generation changes with each upload).
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;
    private final String generation;
    private final long size;

    StorageMetadata(String path, String generation, long size) {
        this.path = path;
        this.generation = generation;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getGeneration() {
        return generation;
    }

    public long getSizeBytes() {
        return size;
    }
}
