// Why a sync of the old-UI sync page could not run as usual: the encryption library failed its self-check, or there is no network.
package unnamed;

public enum SyncMode {
    ENCRYPT_ERROR, NO_NETWORK
}
