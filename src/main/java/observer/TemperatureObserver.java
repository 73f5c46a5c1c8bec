// Watch temperature updates as the entry screen hears them: a bridge to TempDataMerger's listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.TempDataMerger;

public class TemperatureObserver {

    public interface Callback {
        void onTemperatureChanged(long updateTime, watch.TemperatureValue value, long syncTime);
    }

    /** The shared instance, as the screens reach it (TemperatureObserver.Companion.getInstance()). */
    public static final TemperatureObserver Companion = new TemperatureObserver();

    private final Map<Callback, TempDataMerger.TempDataListener> bridges = new HashMap<>();

    public TemperatureObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        TempDataMerger.TempDataListener bridge = new TempDataMerger.TempDataListener() {
            @Override
            public void onTempMerged(long version, app.data.TemperatureData data, long modifyTime) {
                callback.onTemperatureChanged(version, new watch.TemperatureValue(data), modifyTime);
            }
        };
        bridges.put(callback, bridge);
        TempDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        TempDataMerger.TempDataListener bridge = bridges.remove(callback);
        if (bridge != null) {
            TempDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
