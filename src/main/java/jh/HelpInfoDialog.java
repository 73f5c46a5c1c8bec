// Calendar help: what the legend's colours and icons mean.
package jh;

import android.app.Activity;
import android.app.AlertDialog;

import com.dralavia.periodcalendar.R;

public class HelpInfoDialog {
    private final Activity activity;

    public HelpInfoDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.help_info_title)
                .setMessage(R.string.help_info_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
