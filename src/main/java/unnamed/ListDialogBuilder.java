// A plain list dialog: the tapped row is handed to the listener.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import dialog.ThemedAlertDialog;

public class ListDialogBuilder {
    private final CharSequence title;

    public ListDialogBuilder(CharSequence title) {
        this.title = title;
    }

    public void show(Activity activity, String[] options, DialogInterface.OnClickListener listener) {
        ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(options, listener).show();
    }
}
