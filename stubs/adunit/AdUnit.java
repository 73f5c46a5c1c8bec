// Stand-in for the ad library's ad unit: a network's unit id for one format.
package adunit;

import android.content.Context;

public class AdUnit {

    private final String id;

    public AdUnit(Context context, String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
