// Stand-in for the ad library's placement name of a request.
package unnamed;

public class AdPlacement {
    public final String name;

    public AdPlacement(String name) {
        this.name = name;
    }
}
