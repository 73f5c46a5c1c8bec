// The A/B test group of a remote setting (its value, or the default when none came).
package unnamed;

public final class AbTestConfig {

    public static String getGroup(String key, String def) {
        String value = FirebaseConfig.getString(null, key, def);
        return value.isEmpty() ? def : value;
    }
}
