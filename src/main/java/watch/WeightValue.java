// A weight sent by the watch, as the note stores it.
package watch;

import app.data.WeightData;

public class WeightValue {
    private final WeightData data;

    public WeightValue(WeightData data) {
        this.data = data;
    }

    public double toNoteValue() {
        return data == null ? 0 : data.getWeight();
    }
}
