/*
 * Builds ordered lists of ad request items for named ad placements. Public methods choose a
 * placement name from the device's country code, the isFree flag and, in some methods, an A/B test
 * value. Each creates the ad unit objects for that placement and passes them to one of five
 * private builders. Each builder adds its units tier by tier to a new list, reads the placement's
 * JSON config under the "ad_config_pc" key, lets the config and waterfall loader classes work on
 * the list, and returns what AdAdapterFilter yields. The class keeps no fields. The banner builder
 * uses the caller's AdRequestConfig; the other four create a fresh one on each call.
 */
package app.ads2;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdPreferences;
import admodel.AdItem;
import adrequest.AdRequestConfig;
import adunit.AdPlacement;
import adunit.AppOpenAdUnit;
import adunit.BannerAdUnit;
import adunit.InterstitialAdUnit;
import adunit.NativeAdUnit;
import adunit.NoSpaceDialog;
import adunit.OpenAdUnit;
import adunit.PriceCap;
import adunit.PrimaryAdUnit;
import adunit.RewardedAdUnit;
import adunit.RewardedVideoAdUnit;
import adunit.SecondaryAdUnit;
import adunit.UnlockState;
import adunit.ValueThreshold;
import mediation.AdConfigLoader;
import recorder.AlarmRecorder;
import region.CountryCodes;
import region.RegionCheck;
import v4.PeriodCalendarUtil;
import waterfall.AdItemFactory;
import waterfall.WaterfallLoader;

import java.util.ArrayList;

import org.json.JSONArray;

//広告を設定

public class AdConfigs {

    //ロード設定と表示設定
    public static WaterfallState buildThreeLevelAds(Context context, String unitId, AdRequestConfig config) {
        // The country code is matched exactly and case-sensitively against the labels, so a
        // lower-case or unlisted code takes the default branch. For example, "JP" selects
        // "B_N_ThreeLevel". A null code would make this String switch throw NullPointerException.
        switch (CountryCodes.getCountryCode(context)) {
            // A comma-separated label matches either code, so both share one placement and
            // therefore one stored JSON config.
            case "CA", "US": //北米
                // Argument order matters here. buildBannerAds takes high, mid, three secondary
                // units, a BannerAdUnit and then low, so the seventh unit listed becomes the "r"
                // tier.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_ThreeLevel_MgJnd"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // A single code gets its own placement, kept apart from the two-code group above.
            case "KR": //韓国
                // Only the placement name and unit IDs differ from the other branches; the unit
                // layout passed to buildBannerAds is the same in all four.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_ThreeLevel_Hg"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // Nineteen codes share this one placement. Adding a code here moves that country off
            // the default placement and onto the config stored under this name.
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                // The placement name picked here is the key buildBannerAds uses to read its JSON
                // config, so a misspelled name reads a different or absent entry.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_ThreeLevel_LowValue"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // Any code not listed above lands here, including an empty string.
            default:
                // The default branch uses the base placement name with no region part.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_ThreeLevel"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        }
    }

    //ロード設定と表示設定
    public static WaterfallState buildVariantAds(Context context, String unitId, AdRequestConfig config) {
        // The test value is compared exactly with "A" and "B". Any other value, including an empty
        // string, routes to buildHomeAds and its unsuffixed placement names. A null value would
        // throw, as with any String switch.
        switch (TestAdValueOne.getTestValue(context)) {
            case "A":
                // The A path still splits by country inside the helper, so a country and test
                // value pair selects one of eight home placements across both variants.
                return buildHomeAdsVariantA(context, unitId, config);
            case "B":
                // The B path mirrors A and differs only in the "_B" suffix on its placement names.
                return buildHomeAdsVariantB(context, unitId, config);
            default:
                // The fallback gives the same four-way country split as the variants, with no
                // suffix.
                return buildHomeAds(context, unitId, config);
        }
    }

    //ロード設定と表示設定
    private static WaterfallState buildHomeAdsVariantA(Context context, String unitId, AdRequestConfig config) {
        // Same country split and unit layout as buildHomeAds; only the "_A" suffix on each name
        // differs, so this variant reads its own stored config entries.
        switch (CountryCodes.getCountryCode(context)) {
            // Both codes map to the "_A" home placement for their group.
            case "CA", "US": //北米
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_MgJnd_A"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // This single code keeps a separate variant placement.
            case "KR": //韓国
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_Hg_A"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // The list of nineteen codes must match the lists in the other switches, or a country
            // would fall into different groups in different methods.
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_LowValue_A"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // Unmatched codes take the plain "_A" placement.
            default:
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_A"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        }
    }

    //ロード設定と表示設定
    private static WaterfallState buildHomeAdsVariantB(Context context, String unitId, AdRequestConfig config) {
        // Identical in shape to buildHomeAdsVariantA; each name ends in "_B" instead.
        switch (CountryCodes.getCountryCode(context)) {
            case "CA", "US": //北米
                // A "CA" or "US" device in test group B gets this placement.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_MgJnd_B"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            case "KR": //韓国
                // Group B placement for the single-code branch.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_Hg_B"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                // Group B placement for the nineteen-code branch.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_LowValue_B"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            default:
                // Unmatched codes in group B take the plain "_B" placement.
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_B"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        }
    }

    //ロード設定と表示設定
    public static WaterfallState buildCalendarAds(Context context, String unitId, AdRequestConfig config) {
        // No country or test split: every device uses this one placement name, so any regional
        // difference can come only from the JSON config that buildBannerAds reads and hands to
        // applyCountryConfig.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Calendar01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildChartAds(Context context, String unitId, AdRequestConfig config) {
        // Single placement for every country, with the same seven-unit layout as the other banner
        // callers.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Chart01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildLogAds(Context context, String unitId, AdRequestConfig config) {
        // Every country shares this fixed placement name.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Log01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildSettingAds(Context context, String unitId, AdRequestConfig config) {
        // One placement for all users; the caller's config and unitId pass straight through to
        // buildBannerAds.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Setting01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildEntryAds(Context context, String unitId, AdRequestConfig config) {
        // Fixed placement with no region or test split.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Entry01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildEntryNoteAds(Context context, String unitId, AdRequestConfig config) {
        // Same single-placement pattern, under its own name and so its own stored config.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_EntryNote01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static WaterfallState buildGlobalAds(Context context, String unitId, AdRequestConfig config) {
        // One placement regardless of country; changes for this placement go in its stored config,
        // not in this code.
        return buildBannerAds(context, unitId, new AdPlacement("B_N_B_Global01"), config,
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    private static WaterfallState buildHomeAds(Context context, String unitId, AdRequestConfig config) {
        // Reached from buildVariantAds when the test value is neither "A" nor "B". For example,
        // country "KR" with test value "" gives "B_N_Home_Hg".
        switch (CountryCodes.getCountryCode(context)) {
            // Both codes share the unsuffixed home placement for this group.
            case "CA", "US": //北米
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_MgJnd"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // The single-code branch has its own unsuffixed home placement.
            case "KR": //韓国
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_Hg"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // The same nineteen codes as every other country switch here.
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home_LowValue"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
            // Anything unmatched gets the base "B_N_Home" name.
            default:
                return buildBannerAds(context, unitId, new AdPlacement("B_N_Home"), config,
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"),
                        new SecondaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new BannerAdUnit(context, "XXXXXXXXXX"),
                        new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        }
    }

    //ロード設定と表示設定
    private static WaterfallState buildBannerAds(Context context, String unitId, AdPlacement placement, AdRequestConfig config,
            PrimaryAdUnit high, PrimaryAdUnit mid, SecondaryAdUnit secondaryHigh, SecondaryAdUnit secondaryMid,
            SecondaryAdUnit secondaryLow, BannerAdUnit bannerUnit, PrimaryAdUnit low) {
        // Items keep the order in which they are added: primary "h", secondary "h", primary "m",
        // secondary "m", primary "r", secondary "r". In this order each tier's primary unit sits
        // just before its secondary unit when the config and loader steps receive the list.
        ArrayList<AdItem> itemList = new ArrayList<>();
        // The labels "h", "m" and "r" follow the high, mid and low parameters. The secondary units
        // take the same labels by position.
        AdItemFactory.addPrimaryAd(itemList, high, "h", config);
        AdItemFactory.addSecondaryAd(itemList, secondaryHigh, "h", config);
        AdItemFactory.addPrimaryAd(itemList, mid, "m", config);
        AdItemFactory.addSecondaryAd(itemList, secondaryMid, "m", config);
        AdItemFactory.addPrimaryAd(itemList, low, "r", config);
        AdItemFactory.addSecondaryAd(itemList, secondaryLow, "r", config);
        // Native items are appended after all six tier items and before the config is read, so
        // every config and loader step below sees them in the list.
        AlarmRecorder.addNativeItems(itemList, config);
        // The config string is looked up under "ad_config_pc" by the placement's name and read
        // once. The same string then feeds every step below, up to the unitId branch.
        String jsonString = AdPreferences.readBannerConfig("ad_config_pc", context, placement.getName());
        // Country rules are applied before three-level rules, and both run before the loaders, so
        // the loaders get the list as these two calls leave it.
        AdConfigLoader.applyCountryConfig(context, itemList, jsonString, config);
        // Unlike applyCountryConfig, this call takes no request config, only the list and the
        // config string.
        AdConfigLoader.applyThreeLevelConfig(context, itemList, jsonString);
        // loadThreeLevel runs before loadAdOrder, and both get the same list, string, request
        // config and publisher ID. getPublisherId is called once for each loader.
        WaterfallLoader.loadThreeLevel(context, itemList, jsonString, config, getPublisherId(context));
        WaterfallLoader.loadAdOrder(context, itemList, jsonString, config, getPublisherId(context));
        // A new empty array is made on each build. The filter call runs before the WaterfallState
        // constructor, and both receive this same array object.
        JSONArray lowPriority = new JSONArray();
        // TextUtils.isEmpty is true for null and for "", so a missing unit ID takes this branch.
        // Only this branch consults RegionCheck.
        if (TextUtils.isEmpty(unitId)) {
            // In a restricted region the list is emptied before filtering, so the filter receives
            // no items while still getting the stored config string unchanged.
            if (RegionCheck.isRestricted(context)) {
                itemList.clear();
            }
            // With no unit ID, the filter works from the config string exactly as read.
            return new WaterfallState(lowPriority, AdAdapterFilter.filterBannerAdapters(jsonString, itemList, lowPriority));
        } else {
            // With a unit ID, the region check is skipped and the string is first passed through
            // resolveConfig with that ID. The loaders above still worked from the original string;
            // only the filter sees the resolved one.
            String adjusted = PeriodCalendarUtil.resolveConfig(unitId, jsonString);
            return new WaterfallState(lowPriority, AdAdapterFilter.filterBannerAdapters(adjusted, itemList, lowPriority));
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getSplashAds(Context context, int frameId, String unitId, float capMoney, float priceDeref, boolean isFree) {
        // Splash lists go through buildRewardAds. capMoney, priceDeref and isFree are wrapped in
        // PriceCap, ValueThreshold and UnlockState and carried on the request config. Units are
        // passed as high, mid, an AppOpenAdUnit, then low.
        return buildRewardAds(context, frameId, unitId, new PriceCap(capMoney), new AdPlacement("R_N_Splash"), new ValueThreshold(priceDeref), new UnlockState(isFree), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new AppOpenAdUnit(context, "XXXXXXXXXX"), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getSplashAdsDefault(Context context, int frameId, String unitId, boolean isFree) {
        // Fixes capMoney at -1.0 and priceDeref at 0.0 and forwards everything else unchanged;
        // callers that need other values call getSplashAds directly.
        return getSplashAds(context, frameId, unitId, -1.0F, 0.0F, isFree);
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getOpenAdsVariantA(Context context, String unitId, boolean isFree) {
        // Country picks the group, then isFree picks one of two placements in it, giving eight
        // names here, all ending in "_A". Every arm returns, so no case falls through to the next
        // label even without break.
        switch (CountryCodes.getCountryCode(context)) {
            // For these codes, isFree chooses between the "OpenNewUser01" and "Open01" placements.
            case "CA", "US": //北米
                // A true isFree gives the "OpenNewUser01" name, a false one the "Open01" name; the
                // same rule holds in every branch below.
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_MG_JND_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_MG_JND_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // The single-code group has its own pair of "_A" names.
            case "KR": //韓国
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_Hg_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_Hg_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // The nineteen-code group maps to its own pair of "_A" names.
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_LowValue_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_LowValue_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // Unmatched codes take the plain pair, still suffixed "_A".
            default:
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getOpenAdsVariantB(Context context, String unitId, boolean isFree) {
        // Mirrors getOpenAdsVariantA with "_B" names. No test value is read here, so choosing
        // between the A and B methods is up to the caller.
        switch (CountryCodes.getCountryCode(context)) {
            // Same isFree split as in the A method, with "_B" names.
            case "CA", "US": //北米
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_MG_JND_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_MG_JND_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // "_B" pair for the single-code group.
            case "KR": //韓国
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_Hg_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_Hg_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // "_B" pair for the nineteen-code group.
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_LowValue_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_LowValue_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            // Plain "_B" pair for any other country code.
            default:
                if (isFree) {
                    return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                } else {
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getOpenAds(Context context, String unitId, boolean isFree) {
        // Country first, then isFree, and only for a true isFree does TestAdValueTwo matter. A
        // false isFree gives one placement per group whatever the test value.
        switch (CountryCodes.getCountryCode(context)) {
            case "CA", "US": //北米
                if (isFree) {
                    // "A" and "B" pick the "OpenNewCtr01" names; any other value picks the
                    // unsuffixed "OpenNewUser01" name. For example, "US", true and "C" give
                    // "O_OpenNewUser01_MG_JND".
                    switch (TestAdValueTwo.getTestValue(context)) {
                        case "A":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_MgJnd_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        case "B":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_MgJnd_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        default:
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_MG_JND"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                    }
                } else {
                    // A false isFree skips the test lookup entirely and returns the unsuffixed
                    // "Open01" placement.
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_MG_JND"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            case "KR": //韓国
                if (isFree) {
                    // The inner switch returns in every arm, so control never reaches the else
                    // branch or the next country label.
                    switch (TestAdValueTwo.getTestValue(context)) {
                        case "A":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_Hg_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        case "B":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_Hg_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        default:
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_Hg"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                    }
                } else {
                    // Single-code group, false isFree: one fixed placement.
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_Hg"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            case "AR", "BA", "BO", "BY", "CO", "CR", "DZ", "EC", "EG", "HR", "HU", "IN", "KE", "MA", "PE", "PH", "RS", "TN", "VE": //低地域
                if (isFree) {
                    // Same three-way test split for the nineteen-code group.
                    switch (TestAdValueTwo.getTestValue(context)) {
                        case "A":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_LowValue_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        case "B":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_LowValue_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        default:
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01_LowValue"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                    }
                } else {
                    // Nineteen-code group, false isFree: one fixed placement.
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01_LowValue"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
            default:
                if (isFree) {
                    // Default group: the test value again chooses between the "Ctr" A and B names
                    // and the base new-user name.
                    switch (TestAdValueTwo.getTestValue(context)) {
                        case "A":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_A"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        case "B":
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewCtr01_B"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                        default:
                            return buildOpenAds(context, unitId, new AdPlacement("O_OpenNewUser01"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                    }
                } else {
                    // Any unmatched code with a false isFree gets the base "O_Open01".
                    return buildOpenAds(context, unitId, new AdPlacement("O_Open01"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
                }
        }
    }

    //ロード設定と表示設定
    private static ArrayList<AdItem> buildOpenAds(Context context, String unitId, AdPlacement placement, OpenAdUnit high, OpenAdUnit mid, OpenAdUnit low) {
        // A new request config is made for every open-ad build, so nothing set during another
        // build reaches these items.
        AdRequestConfig config = new AdRequestConfig();
        ArrayList<AdItem> itemList = new ArrayList<>();
        // Three open units are added in "h", "m", "r" order. Unlike the banner builder, no
        // secondary or native items are added and no AdConfigLoader step runs, so the list goes
        // straight from these items to loadOpen.
        AdItemFactory.addOpenAd(itemList, high, "h", config);
        AdItemFactory.addOpenAd(itemList, mid, "m", config);
        AdItemFactory.addOpenAd(itemList, low, "r", config);
        // Reads through readOpenConfig, keyed by the placement name, under the same "ad_config_pc"
        // key as the other builders.
        String jsonString = AdPreferences.readOpenConfig("ad_config_pc", context, placement.getName());
        // loadOpen is the only loader here and receives the publisher ID from getPublisherId.
        WaterfallLoader.loadOpen(context, itemList, jsonString, config, getPublisherId(context));

        // Same branch as the other builders: the region check and clear happen only for a null or
        // empty unit ID.
        if (TextUtils.isEmpty(unitId)) {
            if (RegionCheck.isRestricted(context)) {
                itemList.clear();
            }
            // The caller gets the list returned by filterAppOpenAdapters; in a restricted region
            // that filter is handed an empty list.
            return AdAdapterFilter.filterAppOpenAdapters(jsonString, itemList);
        } else {
            // A unit ID replaces the stored string with the resolveConfig result for the filter
            // step only.
            String adjusted = PeriodCalendarUtil.resolveConfig(unitId, jsonString);
            return AdAdapterFilter.filterAppOpenAdapters(adjusted, itemList);
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getBackOpenItems(Context context, String unitId) {
        // One placement for every country and user, with no isFree or test split.
        return buildOpenAds(context, unitId, new AdPlacement("O_Back"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new OpenAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getRewardedUnlockPetItems(Context context, String unitId, boolean isFree) {
        // isFree only sets the NoSpaceDialog. Units are passed as high, mid, a
        // RewardedVideoAdUnit, then low.
        return buildRewardedAds(context, unitId, new NoSpaceDialog(isFree), new AdPlacement("R_V_UNLOCK_PET"), new RewardedAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new RewardedAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new RewardedVideoAdUnit(context, "XXXXXXXXXX"), new RewardedAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    private static ArrayList<AdItem> buildRewardedAds(Context context, String unitId, NoSpaceDialog dialog, AdPlacement placement, RewardedAdUnit high, RewardedAdUnit mid, RewardedVideoAdUnit videoMid, RewardedAdUnit low) {
        // The dialog setting goes onto the fresh config before any item is added, so the config
        // given to each addRewardedAd call already carries it.
        AdRequestConfig config = new AdRequestConfig();
        config.setNoSpaceDialog(dialog);
        ArrayList<AdItem> itemList = new ArrayList<>();
        // Three rewarded items are added in "h", "m", "r" order from the high, mid and low
        // parameters.
        AdItemFactory.addRewardedAd(itemList, high, "h", config);
        AdItemFactory.addRewardedAd(itemList, mid, "m", config);
        AdItemFactory.addRewardedAd(itemList, low, "r", config);
        // Reads through readRewardedConfig, keyed by the placement name.
        String jsonString = AdPreferences.readRewardedConfig("ad_config_pc", context, placement.getName());
        // applyRewardedConfig takes only the list and the string; the request config first reaches
        // a loader on the next line.
        AdConfigLoader.applyRewardedConfig(context, itemList, jsonString);
        // loadRewarded receives the list after the config step has run on it.
        WaterfallLoader.loadRewarded(context, itemList, jsonString, config, getPublisherId(context));

        // Null or empty unit ID: apply the region check, then filter with the stored string.
        if (TextUtils.isEmpty(unitId)) {
            if (RegionCheck.isRestricted(context)) {
                itemList.clear();
            }
            // In a restricted region, filterRewardedAdapters receives an empty list.
            return AdAdapterFilter.filterRewardedAdapters(jsonString, itemList);
        } else {
            // With a unit ID, resolveConfig rewrites the string used by the filter; the region
            // check does not run on this path.
            String adjusted = PeriodCalendarUtil.resolveConfig(unitId, jsonString);
            return AdAdapterFilter.filterRewardedAdapters(adjusted, itemList);
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getQuitAds(Context context, int frameId, String unitId, float capMoney, float priceDeref, boolean isFree) {
        // Same build as getSplashAds, with the "R_N_QUIT" placement and its own unit IDs.
        return buildRewardAds(context, frameId, unitId, new PriceCap(capMoney), new AdPlacement("R_N_QUIT"), new ValueThreshold(priceDeref), new UnlockState(isFree), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new AppOpenAdUnit(context, "XXXXXXXXXX"), new PrimaryAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getQuitAdsDefault(Context context, int frameId, String unitId, boolean isFree) {
        // Same defaults as getSplashAdsDefault: capMoney -1.0 and priceDeref 0.0.
        return getQuitAds(context, frameId, unitId, -1.0F, 0.0F, isFree);
    }

    //ロード設定と表示設定
    private static ArrayList<AdItem> buildRewardAds(Context context, int frameId, String unitId, PriceCap adSize, AdPlacement placement, ValueThreshold threshold, UnlockState unlockState, PrimaryAdUnit high, PrimaryAdUnit mid, AppOpenAdUnit appOpen, PrimaryAdUnit low) {
        // Four settings go onto the fresh config before any item is added: frameId as the request
        // code, the PriceCap through setAdSize, the threshold and the unlock state.
        AdRequestConfig config = new AdRequestConfig();
        config.setRequestCode(frameId);
        config.setAdSize(adSize);
        config.setThreshold(threshold);
        config.setUnlockState(unlockState);
        ArrayList<AdItem> itemList = new ArrayList<>();
        // Reward items come from the PrimaryAdUnit parameters in "h", "m", "r" order.
        AdItemFactory.addRewardAd(itemList, high, "h", config);
        AdItemFactory.addRewardAd(itemList, mid, "m", config);
        AdItemFactory.addRewardAd(itemList, low, "r", config);
        // Reads through readRewardConfig, keyed by the placement name.
        String jsonString = AdPreferences.readRewardConfig("ad_config_pc", context, placement.getName());
        // Unlike applyRewardedConfig, this config step also receives the request config.
        AdConfigLoader.applyRewardConfig(context, itemList, jsonString, config);
        WaterfallLoader.loadReward(context, itemList, jsonString, config, getPublisherId(context));
        // AlarmRecorder's reward items are appended after loadReward, so the config and loader
        // steps never see them. In the banner builder the matching native step runs before the
        // config is read.
        AlarmRecorder.addRewardItems(itemList, config);

        // Same null-or-empty unit ID branch as the other builders.
        if (TextUtils.isEmpty(unitId)) {
            if (RegionCheck.isRestricted(context)) {
                itemList.clear();
            }
            // This builder filters with filterNativeAdapters; a restricted region passes it an
            // empty list.
            return AdAdapterFilter.filterNativeAdapters(jsonString, itemList);
        } else {
            // A unit ID routes the filter through resolveConfig instead of the stored string.
            String adjusted = PeriodCalendarUtil.resolveConfig(unitId, jsonString);
            return AdAdapterFilter.filterNativeAdapters(adjusted, itemList);
        }
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getSavedUnlockItems(Context context, String unitId, boolean isFree) {
        // isFree feeds only the NoSpaceDialog, and UnlockState is always false here whatever
        // isFree is. Units are three interstitial units with a NativeAdUnit in the third slot.
        return buildUnlockItems(context, unitId, new NoSpaceDialog(isFree), new AdPlacement("I_SAVED"), new UnlockState(false), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new NativeAdUnit(context, "XXXXXXXXXX"), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    public static ArrayList<AdItem> getUnlockPetItems(Context context, String unitId, boolean isFree) {
        // Same build as getSavedUnlockItems under the "I_UNLOCK_PET" placement; UnlockState is
        // again fixed at false.
        return buildUnlockItems(context, unitId, new NoSpaceDialog(isFree), new AdPlacement("I_UNLOCK_PET"), new UnlockState(false), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"), new NativeAdUnit(context, "XXXXXXXXXX"), new InterstitialAdUnit(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }

    //ロード設定と表示設定
    private static ArrayList<AdItem> buildUnlockItems(Context context, String unitId, NoSpaceDialog dialog, AdPlacement placement, UnlockState unlockState, InterstitialAdUnit high, InterstitialAdUnit mid, NativeAdUnit nativeAd, InterstitialAdUnit low) {
        // The unlock state and dialog are set on the fresh config before any item is added.
        AdRequestConfig config = new AdRequestConfig();
        config.setUnlockState(unlockState);
        config.setNoSpaceDialog(dialog);
        ArrayList<AdItem> itemList = new ArrayList<>();
        // Unlike the other builders, addInterstitialAd also takes the placement, and loadBanner
        // below takes it as well.
        AdItemFactory.addInterstitialAd(itemList, high, "h", placement, config);
        AdItemFactory.addInterstitialAd(itemList, mid, "m", placement, config);
        AdItemFactory.addInterstitialAd(itemList, low, "r", placement, config);
        // Reads through readInterstitialConfig, keyed by the placement name.
        String jsonString = AdPreferences.readInterstitialConfig("ad_config_pc", context, placement.getName());
        // applyBannerConfig runs on this interstitial list and gets no request config.
        AdConfigLoader.applyBannerConfig(context, itemList, jsonString);
        // loadBanner receives the list after the config step, together with the placement and the
        // publisher ID.
        WaterfallLoader.loadBanner(context, itemList, jsonString, placement, config, getPublisherId(context));

        // The region check and clear apply only when the unit ID is null or empty.
        if (TextUtils.isEmpty(unitId)) {
            if (RegionCheck.isRestricted(context)) {
                itemList.clear();
            }
            // filterInterstitialAdapters gets an empty list in a restricted region.
            return AdAdapterFilter.filterInterstitialAdapters(jsonString, itemList);
        } else {
            // With a unit ID, the filter works from the resolveConfig result.
            String adjusted = PeriodCalendarUtil.resolveConfig(unitId, jsonString);
            return AdAdapterFilter.filterInterstitialAdapters(adjusted, itemList);
        }
    }

    /**
     * Returns one fixed string whatever the context. Every builder passes this value to its loader
     * calls.
     */
    public static String getPublisherId(Context context) {
        return "pub-XXXXXXXXXXXXXXXX";
    }
}
