// Tag under which the ad controller writes its log lines.
package unnamed;

public class AdLogTag {
    public final String tag;

    public AdLogTag(String tag) {
        this.tag = tag;
    }
}
