// Switches of features under test, set from the developer options: autoBackup makes a local backup after a medicine is added (off by default).
package unnamed;

public final class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    public boolean autoBackup;

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }
}
