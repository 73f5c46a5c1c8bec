/*
 * Gets sign-in progress: onStart as login begins, and onCheckResult with whether the account is
 * now linked.
 */
package app.restore;

public interface RestoreCallback {
    void onCheckResult(boolean isLogined);

    void onStart();
}
