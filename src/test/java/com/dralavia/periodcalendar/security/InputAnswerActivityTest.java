package com.dralavia.periodcalendar.security;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.data.AppDataManager;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.setting.account.security.SecuritySettingActivity;
import com.dralavia.periodcalendar.setting.SetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security answer clears the password, and the Security page then shows it off. */
@RunWith(RobolectricTestRunner.class)
public class InputAnswerActivityTest {

    @Test
    public void theRightAnswerClearsThePasswordTheSecurityPageShows() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(DateUtils.periodDao.addUser(app, new UserCompat(0, "me", "secret", "", "Colour?", "blue", "", null)));
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("user_id", 0).putInt("entry_state", 1).commit();
        SecuritySettingActivity page = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        assertTrue("the password is not shown on", page.binding.passwordSwitch.isChecked());

        InputAnswerActivity answer = Robolectric.buildActivity(InputAnswerActivity.class).setup().get();
        answer.answerEdit.setText("blue");
        answer.findViewById(R.id.btn_layout).performClick();
        assertTrue(answer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());

        SecuritySettingActivity again = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        assertFalse("the Security page still shows the password on", again.binding.passwordSwitch.isChecked() || again.binding.pinSwitch.isChecked());
    }

    @Test
    public void aRecoveryAddressWithATrailingCommaIsNotSaved() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(DateUtils.periodDao.addUser(app, new UserCompat(0, "me", "secret", "me@mail.com", "Colour?", "blue", "", null)));
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("user_id", 0).putInt("entry_state", 1).commit();
        SetPwdActivity page = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        ((TextView) page.findViewById(R.id.email)).setText("me@mail.com,");
        page.findViewById(R.id.btn_layout).performClick();
        assertEquals("me@mail.com", AppDataManager.userDao.getUser(app, 0).getEmail());
    }
}
