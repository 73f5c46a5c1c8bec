// Ad slots of rebuilt screens: the loaded ad views move to the new container.
package unnamed;

import android.view.ViewGroup;

public final class ThemeHelper {
    private static final ThemeHelper instance = new ThemeHelper();

    /** Moves what is left in the old ad container into the new one. */
    public void onAdLayoutReplaced(ViewGroup oldLayout, ViewGroup newLayout) {
        AdSlotRegistry.current().moveAdViews(oldLayout, newLayout);
    }

    /** The soundscapes screen's binding to its play service, kept until it unbinds. */
    public static android.content.ServiceConnection serviceConnection;
    public static android.content.Intent serviceIntent;

    public static void unbindPlayService(android.app.Activity activity) {
        if (serviceConnection != null) {
            try {
                activity.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        serviceConnection = null;
        serviceIntent = null;
    }

    public static ThemeHelper getInstance() {
        return instance;
    }
}
