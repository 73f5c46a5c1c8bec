// Stand-in for the ad library's price floor of a request.
package adunit;

public class ValueThreshold {

    private final float value;

    public ValueThreshold(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
