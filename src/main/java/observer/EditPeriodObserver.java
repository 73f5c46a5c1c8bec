// Watch period updates as the entry screen hears them: a bridge to PeriodDataMerger's listeners.
package observer;

import java.util.HashMap;
import java.util.Map;

import app.braravex.PeriodDataMerger;

public class EditPeriodObserver {

    public interface Callback {
        void onPeriodChanged();
    }

    /** The shared instance, as the screens reach it (EditPeriodObserver.Companion.getInstance()). */
    public static final EditPeriodObserver Companion = new EditPeriodObserver();

    private final Map<Callback, PeriodDataMerger.PeriodDataListener> bridges = new HashMap<>();

    public EditPeriodObserver getInstance() {
        return this;
    }

    public synchronized void addListener(final Callback callback) {
        PeriodDataMerger.PeriodDataListener bridge = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                callback.onPeriodChanged();
            }
        };
        bridges.put(callback, bridge);
        PeriodDataMerger.COMPANION.getInstance().addListener(bridge);
    }

    public synchronized void removeListener(Callback callback) {
        PeriodDataMerger.PeriodDataListener bridge = bridges.remove(callback);
        if (bridge != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(bridge);
        }
    }
}
