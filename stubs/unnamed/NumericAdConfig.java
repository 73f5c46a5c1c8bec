// Stand-in for the ad library's numeric ad unit config: one native entry of the waterfall.
package unnamed;

import admodel.AdItem;

public class NumericAdConfig implements AdConfigBuilder.Entry {
    private final String unitId;

    public NumericAdConfig(String unitId, int level) {
        this.unitId = unitId;
    }

    @Override
    public AdItem toItem() {
        return new AdItem("numeric", "n", unitId, null);
    }
}
