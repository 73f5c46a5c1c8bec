/*
 * Supplies the one shared object that the flow, temperature, water and weight merges lock on.
 */
package app.braravex;

public final class MergeLock {
    public static final MergeLock INSTANCE = new MergeLock();
    private static String syncKey = "";

    private MergeLock() {
    }


    public final String getSyncKey() {
        return syncKey;
    }

}
