// Extra labels of the old-UI sync page's click events.
package unnamed;

public final class EventParams {
    public static final String LOGIN = "login";

    private EventParams() {
    }

    /** Extra fields of an analytics event: a kind, where the screen was opened from, and whether it counts for the funnel. */
    public int kind;
    public String key = "";
    public boolean funnel;

    public EventParams(int kind, String key, boolean funnel) {
        this.kind = kind;
        this.key = key == null ? "" : key;
        this.funnel = funnel;
    }

    @Override
    public String toString() {
        return key.isEmpty() ? String.valueOf(kind) : kind + "_" + key;
    }
}
