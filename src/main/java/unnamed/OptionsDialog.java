// The list-of-options dialog of the period length screen (as SingleChoiceDialog): picking an entry hands its position to the choice listener and closes the dialog; the one button closes it too.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import dialog.ThemedAlertDialog;

public class OptionsDialog {
    private final Context context;
    private final String title;
    private final String buttonText;
    private final String[] items;
    private final int checkedItem;
    private final DialogInterface.OnClickListener onChoice;
    private final DialogInterface.OnClickListener onButton;

    public OptionsDialog(Context context, String title, String buttonText, String[] items, int checkedItem,
                              DialogInterface.OnClickListener onChoice, DialogInterface.OnClickListener onButton) {
        this.context = context;
        this.title = title;
        this.buttonText = buttonText;
        this.items = items;
        this.checkedItem = checkedItem;
        this.onChoice = onChoice;
        this.onButton = onButton;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onChoice != null) {
                    onChoice.onClick(dialog, which);
                }
            }
        });
        if (buttonText != null && !buttonText.isEmpty()) {
            builder.setNegativeButton(buttonText, onButton);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogHelper.applyStyle(dialog);
        return dialog;
    }
}
