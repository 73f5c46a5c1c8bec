// The shared counter of water-setting saves.
package unnamed;

public class PrefsCounter {
    public static final AppPrefs instance = new AppPrefs();
}
