// Dialog buttons of the medicine setting screens (other medicine, patch, implant, injection, pill): 0 leave without saving, 1 save, 2 open the exact-alarm page.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.periodcalendar.newui.ui.entry.pill.CommonSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.ImplantSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.InjectionSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.PatchSettingActivity;
import com.dralavia.periodcalendar.newui.ui.entry.pill.PillSettingActivity;

public final class CommonDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int code;
    private final Runnable save;

    public CommonDialogListener(CommonSettingActivity activity, int code) {
        this(activity, code, () -> CommonSettingActivity.checkAndSave(activity));
    }

    public CommonDialogListener(PatchSettingActivity activity, int code) {
        this(activity, code, () -> PatchSettingActivity.checkSave(activity));
    }

    public CommonDialogListener(ImplantSettingActivity activity, int code) {
        this(activity, code, () -> ImplantSettingActivity.savePill(activity));
    }

    public CommonDialogListener(InjectionSettingActivity activity, int code) {
        this(activity, code, () -> InjectionSettingActivity.save(activity));
    }

    public CommonDialogListener(PillSettingActivity activity, int code) {
        this(activity, code, () -> PillSettingActivity.savePill(activity));
    }

    private CommonDialogListener(Activity activity, int code, Runnable save) {
        this.activity = activity;
        this.code = code;
        this.save = save;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (code == 1) {
            save.run();
        } else if (code == 2) {
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } else {
            activity.finish();
        }
    }
}
