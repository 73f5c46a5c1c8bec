// Whether screens look for a day change when they come back (the date may roll over while they are open).
package unnamed;

public class TodayRefresh {
    public static final TodayRefresh INSTANCE = new TodayRefresh();
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
