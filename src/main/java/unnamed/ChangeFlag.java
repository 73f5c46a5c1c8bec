// Marks that a daily-log save changed the note.
package unnamed;

public final class ChangeFlag {
    public static final ChangeFlag INSTANCE = new ChangeFlag();

    private ChangeFlag() {
    }
}
