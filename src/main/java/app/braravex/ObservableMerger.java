/*
 * Base for the mergers. It keeps a plain list of listeners, which each subclass casts to its own
 * listener type when it notifies them.
 */
package app.braravex;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public abstract class ObservableMerger {

    public interface MergeListener {

    }


    private ArrayList<MergeListener> listeners = new ArrayList<>();

    public final ArrayList<MergeListener> getListeners() {
        return this.listeners;
    }

    /**
     * ArrayList accepts duplicates, so a listener added twice is notified twice. remove takes out
     * only its first occurrence.
     */
    public final void addListener(MergeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        getListeners().add(listener);
    }

    public final void removeListener(MergeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        getListeners().remove(listener);
    }
}
