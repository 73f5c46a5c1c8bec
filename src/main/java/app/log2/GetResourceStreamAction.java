/*
 * Opens a named resource as a stream inside a PrivilegedAction, through the class loader it was
 * given.
 */
package app.log2;

import java.security.PrivilegedAction;

final class GetResourceStreamAction implements PrivilegedAction {
    private final ClassLoader classLoader;
    private final String resourceName;

    GetResourceStreamAction(ClassLoader classLoader, String resourceName) {
        this.classLoader = classLoader;
        this.resourceName = resourceName;
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        ClassLoader loader = this.classLoader;
        // A null loader falls back to the system class loader. Either way a missing resource
        // yields null.
        if (loader != null) {
            return loader.getResourceAsStream(this.resourceName);
        }
        return ClassLoader.getSystemResourceAsStream(this.resourceName);
    }
}
