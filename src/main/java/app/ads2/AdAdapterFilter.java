/*
 * Narrows and reorders a list of AdItem adapters for banner, interstitial, native, app-open and
 * rewarded slots according to a JSON array of config strings. Each filter parses the array, maps
 * every recognised entry to a network value and a type, and asks findAdapter for the first
 * matching item in the still-unchanged input list. Matches are collected in config order, then the
 * input list is cleared, refilled in place and returned. Only the banner filter also records the
 * accepted entries into a caller-supplied JSONArray.
 */
package app.ads2;

import android.text.TextUtils;

import admob.AdFormat;
import vkads.VkAdFormat;
import util2.AppUtils;
import admodel.AdItem;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdAdapterFilter {

    /**
     * Returns the first item, in list order, whose network equals the given network and whose type
     * agrees with the requested one, or null if none does. Both types empty is a match; one empty
     * and the other not is never a match; both non-empty match when equal or when the item's type
     * is "n". Example: asking for "m" over items typed "h", "n", "m" on the same network returns
     * the "n" item, since it comes first.
     */
    public static AdItem findAdapter(String network, String interstitialType, ArrayList<AdItem> adapters) {
        AdItem item = null;

        for (AdItem adAdapter : adapters) {

            if (adAdapter.getNetwork().equals(network)) {
                if ((TextUtils.isEmpty(interstitialType)) && (TextUtils.isEmpty(adAdapter.getType()))) {
                    return adAdapter;
                } else if ((!TextUtils.isEmpty(interstitialType)) && (!TextUtils.isEmpty(adAdapter.getType()))) {
                    // an item of type "n" matches any requested type
                    if (interstitialType.equals(adAdapter.getType()) || "n".equals(adAdapter.getType())) {
                        return adAdapter;
                    }
                }
            }
        }

        // Still null here, because every match returns from inside the loop.
        return item;
    }

    /**
     * Rebuilds adapters in the order of the config entries, keeping only items found for
     * recognised entries; a null or empty config string returns the list untouched. Example:
     * config ["a-b-m","x","a-b-m"] over items of network AdFormat.banner typed "h" and "m" yields
     * [the "m" item, the "m" item]: the unknown "x" is dropped and a repeated entry adds the same
     * item twice.
     */
    public static ArrayList<AdItem> filterBannerAdapters(String config, ArrayList<AdItem> adapters, JSONArray configsList) {

        if ((config != null) && (!config.equals(""))) {
            try {
                JSONArray configsArray = new JSONArray(config);
                ArrayList<AdItem> adapters1 = new ArrayList<>();

                for (int i = 0; i < configsArray.length(); ++i) {
                    AdItem item = null;
                    String conf = configsArray.getString(i);

                    // Fixed three-part entries pass a one-letter type, while the prefixed entries
                    // further down pass the whole entry string as the type, so the matching item's
                    // type must equal that full string or be "n".
                    if (conf.equals("a-b-h")) {
                        item = findAdapter(AdFormat.banner, "h", adapters);
                    } else if (conf.equals("a-b-m")) {
                        item = findAdapter(AdFormat.banner, "m", adapters);
                    } else if (conf.equals("a-b-r")) {
                        item = findAdapter(AdFormat.banner, "r", adapters);
                    } else if (conf.equals("a-n-h")) {
                        item = findAdapter(AdFormat.nativeBanner, "h", adapters);
                    } else if (conf.equals("a-n-m")) {
                        item = findAdapter(AdFormat.nativeBanner, "m", adapters);
                    } else if (conf.equals("a-n-r")) {
                        item = findAdapter(AdFormat.nativeBanner, "r", adapters);
                    } else if (conf.equals("vk")) {
                        // Exact "vk" is tested before the "vk-nb-" and "vk-b-" prefixes and asks
                        // for type "n", which only an item typed exactly "n" satisfies on that
                        // network.
                        item = findAdapter(VkAdFormat.nativeBanner, "n", adapters);
                    } else if (conf.startsWith("vk-nb-")) {
                        item = findAdapter(VkAdFormat.nativeBanner, conf, adapters);
                    } else if (conf.startsWith("vk-b-")) {
                        item = findAdapter(VkAdFormat.banner, conf, adapters);
                    } else if (conf.startsWith("am1-nb-") || conf.startsWith("admob-nb-")) {
                        item = findAdapter(AdFormat.nativeBanner, conf, adapters);
                    } else if (conf.startsWith("am1-b-") || conf.startsWith("admob-b-")) {
                        item = findAdapter(AdFormat.banner, conf, adapters);
                    } else if (conf.equals("s")) {
                        item = findAdapter(AppUtils.firstComponentName, "n", adapters);
                    }

                    // Entries that find no item are skipped and are not recorded in configsList
                    // either, so the entries appended there line up one-to-one with adapters1.
                    if (item != null) {
                        if (configsList != null) {
                            configsList.put(conf);
                        }

                        adapters1.add(item);
                    }
                }

                // Clearing waits until after the loop because findAdapter searches this same list;
                // the caller's list object is modified and also returned, and an empty JSON array
                // therefore empties it.
                adapters.clear();
                adapters.addAll(adapters1);
            } catch (Exception e) {
                // Any exception thrown inside the loop, such as one from parsing, lands here
                // before the clear, leaving adapters as it was, though configsList may already
                // hold entries appended before the failure.
                e.printStackTrace();
            }
        }

        return adapters;
    }

    /**
     * Same scheme as the banner filter for interstitial entries, without recording accepted
     * entries.
     */
    public static ArrayList<AdItem> filterInterstitialAdapters(String config, ArrayList<AdItem> adapters) {

        if ((config != null) && (!config.equals(""))) {
            try {
                JSONArray configsArray = new JSONArray(config);
                ArrayList<AdItem> adapters1 = new ArrayList<>();

                for (int i = 0; i < configsArray.length(); ++i) {
                    AdItem item = null;
                    String conf = configsArray.getString(i);

                    if (conf.equals("a-i-h")) {
                        item = findAdapter(AdFormat.interstitial, "h", adapters);
                    } else if (conf.equals("a-i-m")) {
                        item = findAdapter(AdFormat.interstitial, "m", adapters);
                    } else if (conf.equals("a-i-r")) {
                        item = findAdapter(AdFormat.interstitial, "r", adapters);
                    } else if (conf.equals("vk")) {
                        item = findAdapter(VkAdFormat.interstitial, "n", adapters);
                    } else if (conf.startsWith("vk-i-")) {
                        item = findAdapter(VkAdFormat.interstitial, conf, adapters);
                    } else if (conf.startsWith("am1-i-") || conf.startsWith("admob-i-")) {
                        item = findAdapter(AdFormat.interstitial, conf, adapters);
                    }

                    if (item != null) {
                        adapters1.add(item);
                    }
                }

                adapters.clear();
                adapters.addAll(adapters1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adapters;
    }

    /**
     * Native entries use the same "a-n-" codes as the banner filter's native-banner entries but
     * resolve against AdFormat.nativeAd instead.
     */
    public static ArrayList<AdItem> filterNativeAdapters(String config, ArrayList<AdItem> adapters) {

        if ((config != null) && (!config.equals(""))) {
            try {
                JSONArray configsArray = new JSONArray(config);
                ArrayList<AdItem> adapters1 = new ArrayList<>();

                for (int i = 0; i < configsArray.length(); ++i) {
                    AdItem item = null;
                    String conf = configsArray.getString(i);

                    if (conf.equals("a-n-h")) {
                        item = findAdapter(AdFormat.nativeAd, "h", adapters);
                    } else if (conf.equals("a-n-m")) {
                        item = findAdapter(AdFormat.nativeAd, "m", adapters);
                    } else if (conf.equals("a-n-r")) {
                        item = findAdapter(AdFormat.nativeAd, "r", adapters);
                    } else if (conf.equals("vk")) {
                        item = findAdapter(VkAdFormat.nativeAd, "n", adapters);
                    } else if (conf.startsWith("vk-n-")) {
                        item = findAdapter(VkAdFormat.nativeAd, conf, adapters);
                    } else if (conf.startsWith("am1-n-") || conf.startsWith("admob-n-")) {
                        item = findAdapter(AdFormat.nativeAd, conf, adapters);
                    } else if (conf.equals("s")) {
                        item = findAdapter(AppUtils.secondComponentName, "n", adapters);
                    }

                    if (item != null) {
                        adapters1.add(item);
                    }
                }

                adapters.clear();
                adapters.addAll(adapters1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adapters;
    }

    /**
     * App-open has no "vk" or "s" entries, so those strings find nothing here and are dropped.
     */
    public static ArrayList<AdItem> filterAppOpenAdapters(String config, ArrayList<AdItem> adapters) {

        if ((config != null) && (!config.equals(""))) {
            try {
                JSONArray configsArray = new JSONArray(config);
                ArrayList<AdItem> adapters1 = new ArrayList<>();

                for (int i = 0; i < configsArray.length(); ++i) {
                    AdItem item = null;
                    String conf = configsArray.getString(i);

                    if (conf.equals("a-s-h")) {
                        item = findAdapter(AdFormat.appOpen, "h", adapters);
                    } else if (conf.equals("a-s-m")) {
                        item = findAdapter(AdFormat.appOpen, "m", adapters);
                    } else if (conf.equals("a-s-r")) {
                        item = findAdapter(AdFormat.appOpen, "r", adapters);
                    } else if (conf.startsWith("am1-o-") || conf.startsWith("admob-o-")) {
                        item = findAdapter(AdFormat.appOpen, conf, adapters);
                    }

                    if (item != null) {
                        adapters1.add(item);
                    }
                }

                adapters.clear();
                adapters.addAll(adapters1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adapters;
    }

    /**
     * Rewarded entries use the "a-v-" codes and "-v-" prefixes; "vk" resolves against
     * VkAdFormat.rewarded with type "n".
     */
    public static ArrayList<AdItem> filterRewardedAdapters(String config, ArrayList<AdItem> adapters) {

        if ((config != null) && (!config.equals(""))) {
            try {
                JSONArray configsArray = new JSONArray(config);
                ArrayList<AdItem> adapters1 = new ArrayList<>();

                for (int i = 0; i < configsArray.length(); ++i) {
                    AdItem item = null;
                    String conf = configsArray.getString(i);

                    if (conf.equals("a-v-h")) {
                        item = findAdapter(AdFormat.rewarded, "h", adapters);
                    } else if (conf.equals("a-v-m")) {
                        item = findAdapter(AdFormat.rewarded, "m", adapters);
                    } else if (conf.equals("a-v-r")) {
                        item = findAdapter(AdFormat.rewarded, "r", adapters);
                    } else if (conf.equals("vk")) {
                        item = findAdapter(VkAdFormat.rewarded, "n", adapters);
                    } else if (conf.startsWith("vk-v-")) {
                        item = findAdapter(VkAdFormat.rewarded, conf, adapters);
                    } else if (conf.startsWith("am1-v-") || conf.startsWith("admob-v-")) {
                        item = findAdapter(AdFormat.rewarded, conf, adapters);
                    }

                    if (item != null) {
                        adapters1.add(item);
                    }
                }

                adapters.clear();
                adapters.addAll(adapters1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adapters;
    }

}
