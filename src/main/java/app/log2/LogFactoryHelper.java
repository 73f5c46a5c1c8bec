// What the privileged actions of app.log2 run: commons-logging's factory, class loading, and diagnostic lines (on when the system property org.apache.commons.logging.diagnostics.dest is set).
package app.log2;

import org.apache.commons.logging.LogFactory;

final class LogFactoryHelper {
    private static final String DIAGNOSTICS_DEST = "org.apache.commons.logging.diagnostics.dest";

    static Object getLogFactory() {
        return LogFactory.getFactory();
    }

    static boolean isDiagnosticsEnabled() {
        return System.getProperty(DIAGNOSTICS_DEST) != null;
    }

    static void logDiagnostic(String message) {
        if (isDiagnosticsEnabled()) {
            System.err.println("[LogFactory] " + message);
        }
    }

    /** The named class from the loader (the system loader when null), or the exception that stopped it. */
    static Object loadClass(String className, ClassLoader classLoader) {
        try {
            return classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            logDiagnostic("Unable to load class " + className + ": " + e.getMessage());
            return e;
        }
    }
}
