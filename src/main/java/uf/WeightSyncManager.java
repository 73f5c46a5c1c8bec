// Weight updates from the watch as the weight screen hears them: a bridge to WeightDataMerger's listeners.
package uf;

import java.util.HashMap;
import java.util.Map;

import app.braravex.WeightDataMerger;
import app.data.WeightData;
import tf.WeightEvent;

public class WeightSyncManager {

    public interface WeightSyncListener {
        void onWeightChanged(long sourceId, WeightEvent event, long updateTime);
    }

    /** The shared instance, as the screens reach it (WeightSyncManager.Instance.getInstance()). */
    public static final WeightSyncManager Instance = new WeightSyncManager();

    private final Map<WeightSyncListener, WeightDataMerger.WeightDataListener> bridges = new HashMap<>();

    public WeightSyncManager getInstance() {
        return this;
    }

    public synchronized void register(final WeightSyncListener listener) {
        WeightDataMerger.WeightDataListener bridge = new WeightDataMerger.WeightDataListener() {
            @Override
            public void onWeightMerged(long version, WeightData data, long modifyTime) {
                listener.onWeightChanged(version, new WeightEvent(data.getWeight()), modifyTime);
            }
        };
        bridges.put(listener, bridge);
        WeightDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void unregister(WeightSyncListener listener) {
        WeightDataMerger.WeightDataListener bridge = bridges.remove(listener);
        if (bridge != null) {
            WeightDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
