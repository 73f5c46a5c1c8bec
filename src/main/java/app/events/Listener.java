// Told once a ReadySignal is marked ready.
package app.events;

public interface Listener {
    void onReady();
}
