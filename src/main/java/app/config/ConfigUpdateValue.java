/*
 * Concrete value class behind ConfigUpdate: it stores the key set and bases equality, hashing and
 * its text form on that set alone.
 */
package app.config;

import java.util.Set;

final class ConfigUpdateValue extends ConfigUpdate {
    private final Set<String> updatedKeys;

    ConfigUpdateValue(Set<String> updatedKeys) {
        if (updatedKeys == null) {
            throw new NullPointerException("Null updatedKeys");
        } else {
            this.updatedKeys = updatedKeys;
        }
    }

    @Override
    public Set<String> updatedKeys() {
        return this.updatedKeys;
    }

    /**
     * Any ConfigUpdate with an equal key set counts as equal, not only instances of this class.
     */
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (o instanceof ConfigUpdate) {
            ConfigUpdate that = (ConfigUpdate)o;
            result = this.updatedKeys.equals(that.updatedKeys());
        } else {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        // Equal sets have equal hash codes, so XOR with a fixed constant keeps hashCode consistent
        // with equals.
        return this.updatedKeys.hashCode() ^ 1000003;
    }

    public String toString() {
        return "ConfigUpdate{updatedKeys=" + this.updatedKeys + "}";
    }
}
