/*
 * Kotlin Random that forwards draws to the java.util.Random returned by getDelegate, which is
 * consulted on every call.
 */
package util.random;

import kotlin.random.Random;

public abstract class DelegatingRandom extends Random {
    public abstract java.util.Random getDelegate();

    @Override // kotlin.random.Random
    public int nextInt() {
        return getDelegate().nextInt();
    }

    @Override // kotlin.random.Random
    public int nextBits(int until) {
        // Keeps the top until bits of a full 32-bit draw.
        return kotlin.random.RandomKt.takeUpperBits(getDelegate().nextInt(), until);
    }
}
