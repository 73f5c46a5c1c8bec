// Alert dialogs in the app's white dialog style.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import dialog.ThemedAlertDialog;

public class AlertDialogHelper {

    public static class Builder extends ThemedAlertDialog.ThemedBuilder {
        public Builder(Context context) {
            super(context);
        }

        /** Builds the dialog without showing it. */
        public AlertDialog build() {
            return create();
        }
    }
}
