// An AppCompat alert dialog builder whose title and message can also be set through its params field; theme 0 is the app's dialog theme.
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class AlertDialogBuilder extends AlertDialog.Builder {

    public final AlertParams params = new AlertParams();

    public AlertDialogBuilder(Context context, int theme) {
        super(context, theme == 0 ? R.style.alert_dialog_theme_white : theme);
    }

    @Override
    public AlertDialog create() {
        if (params.title != null) {
            setTitle(params.title);
        }
        if (params.message != null) {
            setMessage(params.message);
        }
        return super.create();
    }
}
