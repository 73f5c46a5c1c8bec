/*
 * Gets restore start and final result; the code is 0 on success, otherwise errorBase plus an
 * offset.
 */
package app.restore;

public interface RestoreStateListener {
    void onStart();
    void onResult(boolean success, int code);
}
