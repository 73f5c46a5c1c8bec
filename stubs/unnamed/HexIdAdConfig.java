// Stand-in for the ad library's hex ad unit config: one native entry of the waterfall.
package unnamed;

import admodel.AdItem;

public class HexIdAdConfig implements AdConfigBuilder.Entry {
    private final String unitId;

    public HexIdAdConfig(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public AdItem toItem() {
        return new AdItem("hex", "n", unitId, null);
    }
}
