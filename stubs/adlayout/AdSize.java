// Stand-in for the ad library's ad size (a width in dp; -1 fills the parent).
package adlayout;

public class AdSize {

    private final float value;

    public AdSize(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
