// Stand-in for the ad library's request flag for unlock (reward-gated) placements.
package adunit;

public class UnlockState {

    private final boolean unlocked;

    public UnlockState(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
