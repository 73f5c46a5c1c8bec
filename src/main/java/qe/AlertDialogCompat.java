// Alert dialog builders of the pill and account screens: AppCompat builders with the app's dialog theme.
package qe;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import dialog.ThemedAlertDialog;

public class AlertDialogCompat {

    public static class Builder extends ThemedAlertDialog.ThemedBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class DialogBuilder extends ThemedAlertDialog.ThemedBuilder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
