// Stand-in for the ad library's NativeAdUnit: a second network's native unit.
package adunit;

import android.content.Context;

public class NativeAdUnit extends AdUnit {

    public NativeAdUnit(Context context, String id) {
        super(context, id);
    }
}
