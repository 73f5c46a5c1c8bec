// The alert dialog builder of the old period editor: an AppCompat builder with the app's dialog theme.
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import dialog.ThemedAlertDialog;

public class DialogCompat {

    public static class DialogBuilder extends ThemedAlertDialog.ThemedBuilder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
