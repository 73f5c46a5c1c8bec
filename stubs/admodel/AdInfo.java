// Stand-in for the ad library's description of a served ad (the network it came from and its unit id).
package admodel;

public class AdInfo {

    private final String source;
    private final String adId;

    public AdInfo(String source, String adId) {
        this.source = source;
        this.adId = adId;
    }

    public String getSource() {
        return source;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return "AdInfo{" + source + ", " + adId + "}";
    }
}
