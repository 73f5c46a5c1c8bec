// Stand-in for the ad library's empty slot of a waterfall: gives no entry.
package unnamed;

import admodel.AdItem;

public class EmptyAdConfig implements AdConfigBuilder.Entry {
    @Override
    public AdItem toItem() {
        return null;
    }
}
