// Stand-in for the ad library's step that applies a network's stored bidding settings to the entries; there is no network SDK here to take them, so the entries stay as built.
package mediation;

import android.content.Context;

import java.util.ArrayList;

import admodel.AdItem;
import adrequest.AdRequestConfig;

public class AdConfigLoader {

    public static void applyCountryConfig(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request) {
    }

    public static void applyThreeLevelConfig(Context context, ArrayList<AdItem> list, String config) {
    }

    public static void applyRewardedConfig(Context context, ArrayList<AdItem> list, String config) {
    }

    public static void applyRewardConfig(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request) {
    }

    public static void applyBannerConfig(Context context, ArrayList<AdItem> list, String config) {
    }
}
