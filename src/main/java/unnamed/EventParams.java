// Extra labels of the old-UI sync page's click events.
package unnamed;

public final class EventParams {
    public static final String LOGIN = "login";

    private EventParams() {
    }
}
