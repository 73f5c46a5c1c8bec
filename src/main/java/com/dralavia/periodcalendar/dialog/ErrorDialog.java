package com.dralavia.periodcalendar.dialog;

import android.app.Activity;

/** Tells the user that a part of the screen could not be loaded (the shared unnamed.ErrorDialog). */
public class ErrorDialog {
    private final unnamed.ErrorDialog dialog;

    public ErrorDialog(Activity activity) {
        dialog = new unnamed.ErrorDialog(activity);
    }

    /** where: the part that failed, shown in the message. */
    public void show(String where) {
        dialog.show(where);
    }
}
