// Watch flow updates as the entry screen hears them: a bridge to FlowDataMerger's listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.FlowDataMerger;

public class FlowObserver {

    public interface Callback {
        void onFlowChanged(long updateTime, watch.SymptomsValue value, long syncTime);
    }

    /** The shared instance, as the screens reach it (FlowObserver.Companion.getInstance()). */
    public static final FlowObserver Companion = new FlowObserver();

    private final Map<Callback, FlowDataMerger.FlowDataListener> bridges = new HashMap<>();

    public FlowObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        FlowDataMerger.FlowDataListener bridge = new FlowDataMerger.FlowDataListener() {
            @Override
            public void onFlowMerged(long version, app.data.SymptomRecord record, long modifyTime) {
                callback.onFlowChanged(version, new watch.SymptomsValue(record), modifyTime);
            }
        };
        bridges.put(callback, bridge);
        FlowDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        FlowDataMerger.FlowDataListener bridge = bridges.remove(callback);
        if (bridge != null) {
            FlowDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
