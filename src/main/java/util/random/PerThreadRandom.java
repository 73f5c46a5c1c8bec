package util.random;

import java.util.Random;

public final class PerThreadRandom extends DelegatingRandom {

    private final ImplStorage implStorage = new ImplStorage();

    /**
     * Asks implStorage on every call. The cast fails if it holds anything other than a
     * java.util.Random.
     */
    @Override
    public Random getDelegate() {
        Object obj = this.implStorage.get();
        return (Random) obj;
    }
}
