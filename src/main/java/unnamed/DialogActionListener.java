// Dialog buttons of the implant setting screen (ImplantSettingActivity): 0 leave without saving, 1 save, 2 open the exact-alarm page.
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    private final ImplantSettingActivity activity;
    private final int code;

    public DialogActionListener(ImplantSettingActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (code == 1) {
            ImplantSettingActivity.savePill(activity);
        } else if (code == 2) {
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            activity.finish();
        }
    }
}
