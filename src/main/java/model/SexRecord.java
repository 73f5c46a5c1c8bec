// One day of the intercourse chart: its time, whether intercourse was recorded, and the level of the record (2 high, 1 medium, other low).
package model;

public class SexRecord {
    private long timeMillis;
    private boolean recorded;
    private int level;

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public int getLevel() {
        return level;
    }
}
