// Alert dialogs of the older medicine editor: the AppCompat builder under the name the editor uses.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class AlertDialogs {

    /** The old report pages' builder: an AppCompat builder with the app's dialog theme. */
    public static class AlertBuilder extends dialog.ThemedAlertDialog.ThemedBuilder {
        public AlertBuilder(Context context) {
            super(context);
        }
    }

    public static class AlertDialogBuilder extends AlertDialog.Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
