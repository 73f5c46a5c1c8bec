package clock;

/**
 * Source of the current time in milliseconds.
 */
public interface Clock{
    /**
     * The epoch is up to the implementation.
     */
    long nowMillis();
}
