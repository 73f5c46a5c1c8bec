/*
 * Gives dialogs the fixed alert_dialog_theme_white style, whether built directly or through
 * ThemedBuilder.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class ThemedAlertDialog extends AlertDialog {

    protected ThemedAlertDialog(Context context) {
        super(context, R.style.alert_dialog_theme_white);
    }

    public static class ThemedBuilder extends AlertDialog.Builder {
        public ThemedBuilder(Context context) {
            super(context, R.style.alert_dialog_theme_white);
        }
    }
}
