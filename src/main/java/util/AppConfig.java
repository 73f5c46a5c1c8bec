// The shared data state (app.core.DateUtils) under the name the period log rows use.
package util;

public class AppConfig extends app.core.DateUtils {
}
