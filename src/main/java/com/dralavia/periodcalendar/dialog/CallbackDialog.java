// A dialog built by its caller: the callback creates it for the activity that shows it.
package com.dralavia.periodcalendar.dialog;

import android.app.Activity;
import android.app.Dialog;

public class CallbackDialog {

    public interface Callback {
        Dialog createDialog(Activity activity);
    }
}
