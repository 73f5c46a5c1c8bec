// How a sync of the old-UI sync page was started: a plain sync, or a sync right after signing in.
package unnamed;

public enum SyncResult {
    SYNC_ONLY, WITH_LOGIN
}
