// The compact display mode of the entry lists (off on the symptom screen).
package unnamed;

public final class DisplayModeUtil {
    public static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
