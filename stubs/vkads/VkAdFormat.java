// Stand-in for the ad library's VK Ads format names, used as the network of a waterfall entry.
package vkads;

public class VkAdFormat {
    public static final String banner = "vk_banner";
    public static final String nativeBanner = "vk_native_banner";
    public static final String interstitial = "vk_interstitial";
    public static final String nativeAd = "vk_native";
    public static final String rewarded = "vk_rewarded";
}
