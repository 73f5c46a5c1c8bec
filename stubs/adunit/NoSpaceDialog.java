// Stand-in for the ad library's request flag that says whether the user counts as a free (non-new) user.
package adunit;

public class NoSpaceDialog {

    private final boolean free;

    public NoSpaceDialog(boolean free) {
        this.free = free;
    }

    public boolean isFree() {
        return free;
    }
}
