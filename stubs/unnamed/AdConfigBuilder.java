// Stand-in for the ad library's waterfall builder: turns the ad unit configs of one placement into the request entries.
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import admodel.AdItem;

public class AdConfigBuilder {

    /** An ad unit config that gives one waterfall entry, or none. */
    public interface Entry {
        AdItem toItem();
    }

    public static ArrayList<AdItem> build(Context context, String nativeCardConfig, AdPlacement placement, Entry... entries) {
        ArrayList<AdItem> items = new ArrayList<>();
        for (Entry entry : entries) {
            AdItem item = entry.toItem();
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
