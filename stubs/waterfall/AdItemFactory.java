// Stand-in for the ad library's waterfall builder: appends one entry for an ad unit, with the network format of the kind of ad asked for and the unit's level.
package waterfall;

import java.util.ArrayList;

import admob.AdFormat;
import admodel.AdItem;
import adrequest.AdRequestConfig;
import adunit.AdPlacement;
import adunit.AdUnit;
import adunit.InterstitialAdUnit;
import adunit.OpenAdUnit;
import adunit.PrimaryAdUnit;
import adunit.RewardedAdUnit;
import adunit.SecondaryAdUnit;

public class AdItemFactory {

    public static void addPrimaryAd(ArrayList<AdItem> list, PrimaryAdUnit unit, String level, AdRequestConfig config) {
        add(list, AdFormat.nativeBanner, unit, level, config);
    }

    public static void addSecondaryAd(ArrayList<AdItem> list, SecondaryAdUnit unit, String level, AdRequestConfig config) {
        add(list, AdFormat.banner, unit, level, config);
    }

    public static void addOpenAd(ArrayList<AdItem> list, OpenAdUnit unit, String level, AdRequestConfig config) {
        add(list, AdFormat.appOpen, unit, level, config);
    }

    public static void addRewardedAd(ArrayList<AdItem> list, RewardedAdUnit unit, String level, AdRequestConfig config) {
        add(list, AdFormat.rewarded, unit, level, config);
    }

    public static void addRewardAd(ArrayList<AdItem> list, PrimaryAdUnit unit, String level, AdRequestConfig config) {
        add(list, AdFormat.nativeAd, unit, level, config);
    }

    public static void addInterstitialAd(ArrayList<AdItem> list, InterstitialAdUnit unit, String level, AdPlacement placement, AdRequestConfig config) {
        add(list, AdFormat.interstitial, unit, level, config);
    }

    private static void add(ArrayList<AdItem> list, String network, AdUnit unit, String level, AdRequestConfig config) {
        list.add(new AdItem(network, level, unit.getId(), config));
    }
}
