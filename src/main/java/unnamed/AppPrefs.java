// A counter kept for the life of the process (how often a setting was saved).
package unnamed;

public class AppPrefs {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
