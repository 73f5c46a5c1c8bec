/*
 * Declares one no-argument callback, onDone, that implementers supply to be notified.
 */
package dialog;

public interface ActionCallback {
    void onDone();
}
