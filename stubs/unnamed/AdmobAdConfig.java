// Stand-in for the ad library's admob ad unit config: one native entry of the waterfall.
package unnamed;

import admodel.AdItem;

public class AdmobAdConfig implements AdConfigBuilder.Entry {
    private final String unitId;

    public AdmobAdConfig(String unitId, int level) {
        this.unitId = unitId;
    }

    @Override
    public AdItem toItem() {
        return new AdItem("admob", "n", unitId, null);
    }
}
