// Title and message of an AlertDialogBuilder, set before the dialog is built.
package unnamed;

public class AlertParams {
    public CharSequence title;
    public CharSequence message;
}
