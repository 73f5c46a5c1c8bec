// Calendar help: how the predictions of period, fertile window and ovulation are made.
package jh;

import android.app.Activity;
import android.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class HelpDetailDialog {
    private final Activity activity;

    public HelpDetailDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.help_detail_title)
                .setMessage(R.string.help_detail_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
