package app.events;

@Deprecated
public class ReadySignal {
    private boolean ready;
    private Listener listener;

    public void markReady() {
        ready = true;
        // Reads the field once, so the null check and the call use the same listener reference.
        Listener current = this.listener;
        if (current != null) {
            current.onReady();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // A listener set after markReady is notified at once.
        if (ready && listener != null) {
            listener.onReady();
        }
    }
}
