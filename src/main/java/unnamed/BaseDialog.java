// A plain dialog of the app's screens (content view set by the caller).
package unnamed;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    /** Shows the view as the dialog's whole content. */
    public void setDialogView(android.view.View view) {
        setContentView(view);
    }
}
