/*
 * Supplies DelegatingRandom with a java.util.Random obtained from an ImplStorage instance held for
 * the object's lifetime.
 */
package util.random;

import java.util.Random;

public final class PerThreadRandom extends DelegatingRandom {

    private final ImplStorage implStorage = new ImplStorage();

    /** Asks implStorage on every call. */
    @Override
    public Random getDelegate() {
        return this.implStorage.get();
    }
}
