// A titled single-choice list with a cancel button (the question is shown as the title when there is one).
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public class ChoiceDialog extends SingleChoiceDialog {

    public ChoiceDialog(Context context, String title, String message, String[] items, int checkedItem,
                        DialogInterface.OnClickListener onChoice, DialogInterface.OnClickListener onCancel) {
        super(context, title != null && !title.isEmpty() ? title : message, context.getString(android.R.string.cancel), items, checkedItem,
                onChoice, onCancel);
    }
}
