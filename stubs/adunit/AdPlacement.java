// Stand-in for the ad library's placement: the name under which a waterfall's config is stored.
package adunit;

public class AdPlacement {

    private final String name;

    public AdPlacement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
