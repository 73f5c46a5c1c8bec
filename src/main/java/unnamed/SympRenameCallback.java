// Told when a symptom was renamed or moved to another group in the rename dialog.
package unnamed;

public interface SympRenameCallback {
    void onRenamed(int symptomId, String name, int category);
}
