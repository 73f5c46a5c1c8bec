// Stand-in for the ad library's request options handed to a provider's loader.
package adloader;

public class AdRequest {
}
