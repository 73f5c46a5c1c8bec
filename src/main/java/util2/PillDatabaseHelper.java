// The app's own (house) banner ad network: its class name identifies the "s" banner entries of the ad configuration.
package util2;

public class PillDatabaseHelper {
}
