// Stand-in for the ad library's AdMob format names, used as the network of a waterfall entry.
package admob;

public class AdFormat {
    public static final String banner = "admob_banner";
    public static final String nativeBanner = "admob_native_banner";
    public static final String interstitial = "admob_interstitial";
    public static final String nativeAd = "admob_native";
    public static final String appOpen = "admob_open";
    public static final String rewarded = "admob_rewarded";
}
