/*
 * A PrivilegedAction whose run returns the result of LogFactoryHelper.getLogFactory.
 */
package app.log2;

import java.security.PrivilegedAction;

final class GetLogFactoryAction implements PrivilegedAction {
    @Override // java.security.PrivilegedAction
    public Object run() {
        return LogFactoryHelper.getLogFactory();
    }
}
