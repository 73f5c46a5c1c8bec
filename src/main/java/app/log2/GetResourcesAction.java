/*
 * Looks up every resource with a given name inside a PrivilegedAction and returns an Enumeration
 * of URLs, using the given class loader or the system one when it is null.
 */
package app.log2;

import java.io.IOException;
import java.security.PrivilegedAction;

final class GetResourcesAction implements PrivilegedAction {
    private final ClassLoader classLoader;
    private final String resourceName;

    GetResourcesAction(ClassLoader classLoader, String resourceName) {
        this.classLoader = classLoader;
        this.resourceName = resourceName;
    }

    @Override // java.security.PrivilegedAction
    public Object run() {
        try {
            ClassLoader loader = this.classLoader;
            if (loader != null) {
                return loader.getResources(this.resourceName);
            }
            return ClassLoader.getSystemResources(this.resourceName);
        } catch (IOException e) {
            if (LogFactoryHelper.isDiagnosticsEnabled()) {
                LogFactoryHelper.logDiagnostic("Exception while trying to find configuration file " + this.resourceName + ":" + e.getMessage());
            }
            return null;
        } catch (NoSuchMethodError e2) {
            return null;
        }
    }
}
