/*
 * Immutable value holding the set of config keys that changed; create builds it through
 * ConfigUpdateValue, which rejects a null set.
 */
package app.config;

import com.google.auto.value.AutoValue;

import java.util.Set;

@AutoValue
public abstract class ConfigUpdate {
    public ConfigUpdate() {
    }

    public static ConfigUpdate create(Set<String> updatedKeys) {
        return new ConfigUpdateValue(updatedKeys);
    }

    public abstract Set<String> updatedKeys();
}
