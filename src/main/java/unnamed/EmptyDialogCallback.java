// A dialog button that only closes the dialog.
package unnamed;

import android.content.DialogInterface;

public final class EmptyDialogCallback implements DialogInterface.OnClickListener {
    private final int code;

    public EmptyDialogCallback(int code) {
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
