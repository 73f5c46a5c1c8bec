// Watch weight updates as the entry screen hears them: a bridge to WeightDataMerger's listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.WeightDataMerger;

public class WeightObserver {

    public interface Callback {
        void onWeightChanged(long updateTime, watch.WeightValue value, long syncTime);
    }

    /** The shared instance, as the screens reach it (WeightObserver.Companion.getInstance()). */
    public static final WeightObserver Companion = new WeightObserver();

    private final Map<Callback, WeightDataMerger.WeightDataListener> bridges = new HashMap<>();

    public WeightObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        WeightDataMerger.WeightDataListener bridge = new WeightDataMerger.WeightDataListener() {
            @Override
            public void onWeightMerged(long version, app.data.WeightData data, long modifyTime) {
                callback.onWeightChanged(version, new watch.WeightValue(data), modifyTime);
            }
        };
        bridges.put(callback, bridge);
        WeightDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        WeightDataMerger.WeightDataListener bridge = bridges.remove(callback);
        if (bridge != null) {
            WeightDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
