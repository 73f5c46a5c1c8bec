// Shared constants; baseUrl is the server address that app.core.Config hands out (none is set in this build).
package common;

public final class Constants {
    public static String baseUrl = "";
}
