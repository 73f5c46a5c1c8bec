/*
 * Caller's result: onSynced(true) after upload, onSynced(false) when remote data differs.
 */
package app.sync;

public interface SyncCallback {
    void onSynced(boolean isIdentical);

    void onFailed(SyncError error);
}
