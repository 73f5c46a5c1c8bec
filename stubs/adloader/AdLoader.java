// Stand-in for the ad library's provider loader for the configured ad slot (index); it serves no ad.
package adloader;

import android.content.Context;

public class AdLoader {

    private final int index;
    private final AdRequest request;

    public AdLoader(Context context, int index, AdRequest request) {
        this.index = index;
        this.request = request;
    }
}
