// Stand-in for the ad library's ad-manager unit config: one native entry of the waterfall.
package unnamed;

import android.content.Context;

import admodel.AdItem;

public class AdManagerAdConfig implements AdConfigBuilder.Entry {
    private final String unitId;

    public AdManagerAdConfig(Context context, String unitId) {
        this.unitId = unitId;
    }

    @Override
    public AdItem toItem() {
        return new AdItem("admanager", "n", unitId, null);
    }
}
