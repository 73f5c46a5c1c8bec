// A temperature sent by the watch, as the note stores it.
package watch;

import app.data.TemperatureData;

public class TemperatureValue {
    private final TemperatureData data;

    public TemperatureValue(TemperatureData data) {
        this.data = data;
    }

    public double toNoteValue() {
        return data == null ? 0 : data.getTemperature();
    }
}
