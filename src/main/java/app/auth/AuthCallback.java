/*
 * Callback pair reporting whether a sign-in attempt succeeded or failed.
 */
package app.auth;

public interface AuthCallback {
    public void onSuccess();

    public void onError(String errMsg);
}
