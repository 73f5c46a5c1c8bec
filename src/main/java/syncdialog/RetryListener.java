// Called when the user asks to retry a failed sync.
package syncdialog;

public interface RetryListener {
    void onRetry();
}
