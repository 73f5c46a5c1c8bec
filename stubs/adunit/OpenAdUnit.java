// Stand-in for the ad library's OpenAdUnit: an AdMob app-open unit.
package adunit;

import android.content.Context;

public class OpenAdUnit extends AdUnit {

    public OpenAdUnit(Context context, String id) {
        super(context, id);
    }
}
