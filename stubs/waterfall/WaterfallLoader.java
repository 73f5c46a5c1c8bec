// Stand-in for the ad library's step that adds the other mediation networks' entries named in the stored config; no such network SDK exists here, so the list stays as built.
package waterfall;

import android.content.Context;

import java.util.ArrayList;

import admodel.AdItem;
import adrequest.AdRequestConfig;
import adunit.AdPlacement;

public class WaterfallLoader {

    public static void loadThreeLevel(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request, String publisherId) {
    }

    public static void loadAdOrder(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request, String publisherId) {
    }

    public static void loadOpen(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request, String publisherId) {
    }

    public static void loadRewarded(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request, String publisherId) {
    }

    public static void loadReward(Context context, ArrayList<AdItem> list, String config, AdRequestConfig request, String publisherId) {
    }

    public static void loadBanner(Context context, ArrayList<AdItem> list, String config, AdPlacement placement, AdRequestConfig request, String publisherId) {
    }
}
