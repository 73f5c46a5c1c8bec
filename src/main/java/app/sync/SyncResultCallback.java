/*
 * Internal result callback; startSync's implementation forwards to SyncCallback, then clears
 * isSyncing.
 */
package app.sync;

public interface SyncResultCallback {
    void onSynced(boolean isIdentical);

    void onFailed(SyncError error);
}
