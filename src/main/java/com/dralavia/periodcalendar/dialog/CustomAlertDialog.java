// The app's alert dialog builder of the old first-run screen (an AppCompat alert dialog).
package com.dralavia.periodcalendar.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class CustomAlertDialog {

    public static class AlertBuilder extends AlertDialog.Builder {
        public AlertBuilder(Context context) {
            super(context);
        }
    }
}
