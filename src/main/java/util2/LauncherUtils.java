// The app's own (house) native ad network: its class name identifies the "s" native entries of the ad configuration.
package util2;

public class LauncherUtils {
}
