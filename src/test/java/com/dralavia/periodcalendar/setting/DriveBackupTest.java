package com.dralavia.periodcalendar.setting;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.StartRunner;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.dialog.BackupOptionsDialog;
import com.dralavia.periodcalendar.dialog.RestoreOptionsDialog;
import com.dralavia.periodcalendar.model.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old backup page backs up to Google Drive (the local replacement), the period is lost, the restore from Drive brings it back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartRunner.PlayServices.class)
public class DriveBackupTest {

    @Test
    public void aDriveBackupRestoresTheDeletedPeriod() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long start = StartChainTest.today() - 10 * StartChainTest.DAY;
        StartChainTest.seedUser(app, "", 0, start, 4, 28);
        StartRunner.account("me@localhost");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        BackupActivity page = Robolectric.buildActivity(BackupActivity.class, new Intent(app, BackupActivity.class).putExtra("type", 0)).setup().get();

        row(page, R.string.backup);
        ((BackupOptionsDialog) ShadowDialog.getLatestDialog()).getGoogleDriveView().performClick();
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@localhost"));
        assertTrue("no backup", Ui.until(() -> "Backup saved".equals(ShadowToast.getTextOfLatestToast())));

        List<PeriodCompat> periods = DateUtils.getPeriods(page);
        assertTrue(DateUtils.periodDao.deletePeriod(page, periods.get(0)));
        assertTrue(DateUtils.getPeriods(page).isEmpty());

        row(page, R.string.restore);
        ((RestoreOptionsDialog) ShadowDialog.getLatestDialog()).getGoogleDriveView().performClick();
        assertTrue("no backup shown", Ui.until(() -> {
            View restore = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
            return restore != null && restore.isShown() && ShadowDialog.getLatestDialog().isShowing();
        }));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue("the restore did not finish", Ui.until(page::isFinishing));

        periods = DateUtils.getPeriods(page); // the screens' list: read again after the restore
        assertEquals(1, periods.size());
        assertEquals(start, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
    }

    private static void row(BackupActivity page, int title) {
        ListView list = page.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((SettingItem) list.getItemAtPosition(i)).getTitleId() == title) list.performItemClick(null, i, i);
        }
        Ui.idle(500);
    }
}
