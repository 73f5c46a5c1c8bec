// Watch pill updates as the entry screen hears them: a bridge to BraraVexManager's sync listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.BraraVexManager;

public class MedicineObserver {

    public interface Callback {
        void onMedicineChanged();
    }

    /** The shared instance, as the screens reach it (MedicineObserver.Companion.getInstance()). */
    public static final MedicineObserver Companion = new MedicineObserver();

    private final Map<Callback, BraraVexManager.SyncCallback> bridges = new HashMap<>();

    public MedicineObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        BraraVexManager.SyncCallback bridge = new BraraVexManager.SyncCallback() {
            @Override
            public void onSyncComplete() {
                callback.onMedicineChanged();
            }
        };
        bridges.put(callback, bridge);
        BraraVexManager.Companion.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        BraraVexManager.SyncCallback bridge = bridges.remove(callback);
        if (bridge != null) {
            BraraVexManager.Companion.getInstance().removeListener(bridge);
        }
    }
}
