// Watch water updates as the entry screen hears them: a bridge to WaterDataMerger's listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.WaterDataMerger;

public class WaterObserver {

    public interface Callback {
        void onWaterChanged(long updateTime, String waterInfo, long syncTime);
    }

    /** The shared instance, as the screens reach it (WaterObserver.Companion.getInstance()). */
    public static final WaterObserver Companion = new WaterObserver();

    private final Map<Callback, WaterDataMerger.WaterDataListener> bridges = new HashMap<>();

    public WaterObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        WaterDataMerger.WaterDataListener bridge = new WaterDataMerger.WaterDataListener() {
            @Override
            public void onWaterMerged(long version, String data, long modifyTime) {
                callback.onWaterChanged(version, data, modifyTime);
            }
        };
        bridges.put(callback, bridge);
        WaterDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        WaterDataMerger.WaterDataListener bridge = bridges.remove(callback);
        if (bridge != null) {
            WaterDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
