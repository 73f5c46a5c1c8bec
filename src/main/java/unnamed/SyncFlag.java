// Outcome of a sync of the old-UI sync page, for the statistics.
package unnamed;

public enum SyncFlag {
    SUCCESS, FAILED
}
