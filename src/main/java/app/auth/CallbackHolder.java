/*
 * Base class holding one replaceable AuthCallback for subclasses to notify.
 */
package app.auth;

public class CallbackHolder {
    protected AuthCallback callback;

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }
}
