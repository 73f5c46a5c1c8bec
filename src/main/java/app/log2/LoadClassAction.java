/*
 * Runs LogFactoryHelper.loadClass for the stored name and loader inside a PrivilegedAction and
 * returns its result unchanged. The constructor takes the name first, the opposite order to the
 * resource actions.
 */
package app.log2;

import java.security.PrivilegedAction;

final class LoadClassAction implements PrivilegedAction {
    private final String className;
    private final ClassLoader classLoader;

    LoadClassAction(String className, ClassLoader classLoader) {
        this.className = className;
        this.classLoader = classLoader;
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        return LogFactoryHelper.loadClass(this.className, this.classLoader);
    }
}
