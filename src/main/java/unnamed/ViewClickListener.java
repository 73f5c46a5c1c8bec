// Icon taps of the pill delete screen: 0 back, 1 delete the selected pills.
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.pill.DeletePillActivity;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

import app.core.DateUtils;

public class ViewClickListener implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public ViewClickListener(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2) {
            onPregnancyClick((com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2) owner);
        } else if (owner instanceof DeletePillActivity) {
            onDeletePillClick((DeletePillActivity) owner);
        } else if (owner instanceof com.dralavia.periodcalendar.newui.ui.setting.account.sync.DataLoseActivity) {
            // The data-loss page's "back up now": the account and backup page opens.
            android.app.Activity a = (android.app.Activity) owner;
            com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity.startSyncForResult(a, 6);
            a.finish();
        } else if (owner instanceof com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity) {
            // The forum page's close icon.
            ((com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity) owner).exitForum();
        } else if (owner instanceof com.dralavia.periodcalendar.ui.setting.reminder.PermissionWebViewActivity) {
            // The permission guide page's close icon.
            ((Activity) owner).finish();
        } else if (code == 8 && owner instanceof Activity) {
            // A back icon (the feedback screen's): acts as the back key, which closes the screen unsent.
            ((Activity) owner).onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        }
    }

    private void onDeletePillClick(final DeletePillActivity activity) {
        long now = SystemClock.elapsedRealtime();
        if (now - activity.lastClickTime < activity.clickIntervalMs) {
            return;
        }
        activity.lastClickTime = now;
        if (code == 0) {
            activity.finish();
            return;
        }
        if (activity.isDeleting || activity.adapter.selectedPills.isEmpty()) {
            return;
        }
        activity.isDeleting = true;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.remove));
        dialog.setCancelable(false);
        dialog.show();
        activity.progressDialog = dialog;
        final ArrayList<Pill> toDelete = new ArrayList<>(activity.adapter.selectedPills);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Pill pill : toDelete) {
                    DateUtils.pillDao.deletePill(activity, pill.getId());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.isDeleting = false;
                        activity.dismissLoading();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
            }
        }).start();
    }

    /** Pregnancy screen rows: 1 the start date, 2 how the age is shown, 3 the baby is born, 4 learn more, 5 the baby hint. */
    private void onPregnancyClick(com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2 a) {
        switch (code) {
            case 1:
                a.startActivityForResult(new android.content.Intent(a, com.dralavia.periodcalendar.setting.PregnancyActivity.class), 1001);
                break;
            case 2:
                AppContext2.setGestationDisplayMode(a, AppContext2.getGestationDisplayMode(a) == 0 ? 1 : 0);
                a.recreate();
                break;
            case 3:
                new BabyBornDialog(new BabyBornDialogCallback(20, a, "settings", "settingsbabyborn"), a, "settingsbabyborn").show();
                break;
            case 4:
            case 5:
                com.dralavia.periodcalendar.newui.ui.setting.TemporaryComposeActivity.start(a, 4, -1);
                break;
        }
    }
}
