// Stand-in for the ad library's slot ad unit config: one native entry of the waterfall.
package unnamed;

import admodel.AdItem;

public class SlotAdConfig implements AdConfigBuilder.Entry {
    private final String unitId;

    public SlotAdConfig(String unitId, int level) {
        this.unitId = unitId;
    }

    @Override
    public AdItem toItem() {
        return new AdItem("slot", "n", unitId, null);
    }
}
