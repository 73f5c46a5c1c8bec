// Stand-in for the ad library's house-ad source that appends its own entries to a waterfall; it has no house ads here, so nothing is appended.
package recorder;

import java.util.ArrayList;

import admodel.AdItem;
import adrequest.AdRequestConfig;

public class AlarmRecorder {

    public static void addNativeItems(ArrayList<AdItem> list, AdRequestConfig config) {
    }

    public static void addRewardItems(ArrayList<AdItem> list, AdRequestConfig config) {
    }
}
