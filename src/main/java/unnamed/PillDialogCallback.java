// Dialog buttons of the contraceptive pill setting screen (PillSettingActivity): 0 leave without saving, 1 save, 2 open the exact-alarm page.
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class PillDialogCallback implements DialogInterface.OnClickListener {
    private final PillSettingActivity activity;
    private final int code;

    public PillDialogCallback(PillSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (code == 1) {
            PillSettingActivity.savePill(activity);
        } else if (code == 2) {
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            activity.finish();
        }
    }
}
