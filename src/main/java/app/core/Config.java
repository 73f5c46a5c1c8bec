/*
 * Static accessors: the base URL comes from Constants, and enabled is always true.
 */
package app.core;

import common.Constants;

public class Config {
    public static String getBaseUrl() {
        return Constants.baseUrl;
    }

    public static boolean isEnabled() {
        return true;
    }
}
