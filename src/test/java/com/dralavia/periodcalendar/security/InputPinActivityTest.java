package com.dralavia.periodcalendar.security;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.SecurityActivity;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock: a user with a PIN or password gets the lock screen, which refuses a wrong entry. */
@RunWith(RobolectricTestRunner.class)
public class InputPinActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pinLockRefusesAWrongPinAndOpensTheMainScreenOnTheRightOne() {
        StartChainTest.seedUser(app, "1234", 1, StartChainTest.today(), 4, 28);
        InputPinActivity lock = StartChainTest.startApp(InputPinActivity.class);
        press(lock, R.id.num_9, R.id.num_9, R.id.num_9, R.id.num_9);
        assertEquals(app.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse("a wrong PIN unlocks", lock.isFinishing());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());

        press(lock, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4);
        assertTrue("the right PIN does not unlock", lock.isFinishing());
        Intent main = shadowOf(lock).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(TabActivityV2.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void oldUiTextPasswordGetsTheOldPasswordScreen() {
        StartChainTest.seedUser(app, "secret", 0, StartChainTest.today(), 4, 28);
        app.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", false).commit();
        SecurityActivity lock = StartChainTest.startApp(SecurityActivity.class);
        EditText field = lock.findViewById(R.id.password);
        field.setText("wrong");
        lock.findViewById(R.id.bt_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("a wrong password unlocks", lock.isFinishing());

        field.setText("secret");
        lock.findViewById(R.id.bt_done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(lock).getNextStartedActivity();
        assertNotNull("the right password does not unlock", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void forgotPinMailsThePinToTheUsersAddress() throws Exception {
        java.io.File mails = java.nio.file.Files.createTempDirectory("mail").toFile();
        System.setProperty("mail.server.dir", mails.getPath());
        StartChainTest.seedUser(app, "1234", 1, StartChainTest.today(), 4, 28);
        android.content.ContentValues email = new android.content.ContentValues();
        email.put("email", "me@example.org");
        assertTrue(DateUtils.periodDao.updateUser(app, email, 0, false));
        InputPinActivity lock = StartChainTest.startApp(InputPinActivity.class);
        assertTrue(lock.findViewById(R.id.tv_forget).performClick());
        assertTrue("no mail delivered", com.dralavia.periodcalendar.Ui.until(() -> mails.list().length == 1));
        String mail = new String(java.nio.file.Files.readAllBytes(mails.listFiles()[0].toPath()));
        assertTrue(mail, mail.startsWith("To: me@example.org") && mail.contains("Your password is: 1234"));
        assertTrue("the page does not say it was sent", com.dralavia.periodcalendar.Ui.until(() ->
                !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)));
        android.widget.TextView title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.retrieve_password_success_title), title.getText().toString());
    }

    @Test
    public void theStoredLockKeyOfAPinIsSalted() {
        StartChainTest.seedUser(app, "1234", 1, StartChainTest.today(), 4, 28);
        StartChainTest.startApp(InputPinActivity.class);
        android.content.SharedPreferences prefs = app.getSharedPreferences("PC", Context.MODE_PRIVATE);
        String first = prefs.getString("lock_uid", "");
        prefs.edit().remove("lock_uid").commit(); // a start with no key stored (as after a restore) stores it anew
        StartChainTest.startApp(InputPinActivity.class);
        assertNotEquals("the same PIN gives the same stored key", first, prefs.getString("lock_uid", ""));
    }

    private static void press(InputPinActivity lock, int... keys) {
        for (int key : keys) {
            assertTrue(lock.findViewById(key).performClick());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
