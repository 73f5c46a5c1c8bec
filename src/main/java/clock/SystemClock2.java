/*
 * Lazily creates a single instance that reports the system wall-clock time.
 */
package clock;

/**
 * Clock backed by the system wall-clock time.
 */
public class SystemClock2 implements Clock {
    private static SystemClock2 instance;

    private SystemClock2() { }

    public static SystemClock2 getInstance() {
        if(instance == null) {
            instance = new SystemClock2();
        }
        return instance;
    }

    @Override
    public long nowMillis() {
        // Wall-clock time, so the value can jump if the device clock is changed.
        return System.currentTimeMillis();
    }
}
