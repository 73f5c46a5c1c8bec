// Run when the user confirms the action an error dialog offers (retry, sign out, reload).
package ui.dialog.error;

public interface ActionCallback {
    void onAction();
}
