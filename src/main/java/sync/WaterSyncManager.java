// Water updates from the watch as the water screen hears them: a bridge to WaterDataMerger's listeners.
package sync;

import java.util.HashMap;
import java.util.Map;

import app.braravex.WaterDataMerger;
import app.core.WaterUtils;

public class WaterSyncManager {

    public interface WaterChangeListener {
        void onWaterChanged(long updateTime, String json, long amount);
    }

    /** The shared instance, as the screens reach it (WaterSyncManager.Companion.getInstance()). */
    public static final WaterSyncManager Companion = new WaterSyncManager();

    private final Map<WaterChangeListener, WaterDataMerger.WaterDataListener> bridges = new HashMap<>();

    public WaterSyncManager getInstance() {
        return this;
    }

    public synchronized void addListener(final WaterChangeListener listener) {
        WaterDataMerger.WaterDataListener bridge = new WaterDataMerger.WaterDataListener() {
            @Override
            public void onWaterMerged(long version, String data, long modifyTime) {
                listener.onWaterChanged(modifyTime, data, totalOf(data));
            }
        };
        bridges.put(listener, bridge);
        WaterDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(WaterChangeListener listener) {
        WaterDataMerger.WaterDataListener bridge = bridges.remove(listener);
        if (bridge != null) {
            WaterDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }

    /** The sum of the cups in the water JSON. */
    private static long totalOf(String json) {
        com.dralavia.periodcalendar.model_compat.NoteCompat note = new com.dralavia.periodcalendar.model_compat.NoteCompat();
        note.setWater(json);
        long total = 0;
        for (com.dralavia.periodcalendar.model.WaterItem item : WaterUtils.parseWaterItems(null, note)) {
            total += item.getCupSize();
        }
        return total;
    }
}
