// A yes/no dialog: title, message, confirm and cancel texts; each answer (and closing it otherwise) runs its callback.
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmDialog {

    public void show(Activity activity, String title, String message, String confirm, String cancel,
                     final Function0<Unit> onConfirm, final Function0<Unit> onCancel, final Function0<Unit> onDismiss) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm.invoke();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.invoke();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onDismiss.invoke();
                    }
                })
                .show();
    }
}
