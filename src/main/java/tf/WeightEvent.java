// A weight sent by the watch.
package tf;

public class WeightEvent {
    private final float weight;

    public WeightEvent(float weight) {
        this.weight = weight;
    }

    /** The weight in kg. */
    public float getWeight() {
        return weight;
    }
}
