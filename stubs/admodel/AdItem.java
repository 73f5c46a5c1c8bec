// Stand-in for the ad library's waterfall entry: one ad unit of one network and format, at a price level ("h", "m", "r") or a config code.
package admodel;

import adrequest.AdRequestConfig;

public class AdItem {

    private final String network;
    private final String type;
    private final String unitId;
    private final AdRequestConfig config;

    public AdItem(String network, String type, String unitId, AdRequestConfig config) {
        this.network = network;
        this.type = type;
        this.unitId = unitId;
        this.config = config;
    }

    public String getNetwork() {
        return network;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return network + ":" + type + ":" + unitId;
    }
}
