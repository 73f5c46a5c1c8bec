// Keys of the restore-flow log.
package unnamed;

public final class ReportConstants {
    /** The restore page was shown. */
    public static final String RESTORE = "restore";

    private ReportConstants() {
    }
}
