// Starts the change tracking of a log screen: the items marked changed before are forgotten.
package unnamed;

public final class DataInitializer {

    public static void init() {
        Analytics.resetChanges();
    }
}
