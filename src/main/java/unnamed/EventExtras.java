// Extra fields of an analytics event: a kind, the key of where the screen was opened from, and whether the event counts for the funnel.
package unnamed;

public final class EventExtras {
    public final int kind;
    public final String key;
    public final boolean funnel;

    public EventExtras(int kind, String key, boolean funnel) {
        this.kind = kind;
        this.key = key == null ? "" : key;
        this.funnel = funnel;
    }

    @Override
    public String toString() {
        return key.isEmpty() ? String.valueOf(kind) : kind + "_" + key;
    }
}
