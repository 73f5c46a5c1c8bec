// Event: a weight (in pounds, as notes store it) was recorded outside the open weight screen.
package unnamed;

public final class WeightChangedEvent {
    public final float weight;

    public WeightChangedEvent(float weight) {
        this.weight = weight;
    }
}
