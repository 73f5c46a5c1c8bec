/*
 * Reads a system property inside a PrivilegedAction and returns defaultValue when the key is not
 * set. A null key throws NullPointerException and an empty one throws IllegalArgumentException.
 */
package app.log2;

import java.security.PrivilegedAction;

final class GetSystemPropertyAction implements PrivilegedAction {
    private final String defaultValue;
    private final String key;

    GetSystemPropertyAction(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        return System.getProperty(this.key, this.defaultValue);
    }
}
