// The app's event hub: its dispatcher is the in-app notice of changed data (EventCenter).
package unnamed;

public final class EventHub {
    public static final EventHub instance = new EventHub();

    public EventCenter getDispatcher() {
        return EventCenter.getInstance();
    }
}
