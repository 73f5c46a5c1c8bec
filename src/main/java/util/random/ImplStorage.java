// The java.util.Random of each thread, created on first use, that PerThreadRandom draws from.
package util.random;

import java.util.Random;

final class ImplStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
