/*
 * Lets the current user remove a password by typing it again. onCreate wires the clear button to a
 * ClearPasswordClickListener built with this activity. clearPassword compares the typed text with
 * the stored password and, on a match, stores an empty password through the user DAO. On success
 * the app moves to the main settings screen. The toolbar home button and the back key instead
 * return to PasswordActivity.
 */
package com.dralavia.periodcalendar.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.SettingActivity;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import util.ToastUtil;

import java.lang.ref.WeakReference;

public class ClearPwdActivity extends BaseSettingActivity {



	private EditText passwordInput;


	private Button clearButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_password_clear);

		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			AnalyticsTracker.trackEvent(this, "新用户/第一次使用打开/清除密码页");
		}


		passwordInput = (EditText) findViewById(R.id.password);


		clearButton = (Button) findViewById(R.id.btn_clear_password);

		initToolbar();

		setToolbarTitle(getString(R.string.password));

		clearButton.setOnClickListener(new ClearPasswordClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			goToPasswordActivity();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}


	public final void clearPassword() {
		// Concatenating with an empty string turns the field's Editable into a plain String that
		// equals() can compare.
		String input = "" + passwordInput.getText();

		UserCompat user = AppSettings.userDao.getUserCompat(this,
				AppSettings.getCurrentUserId(this));
		// With no user row or no stored password there is nothing to compare, so the method
		// returns without any event or message.
		if (user == null || user.getPassword() == null) {
			return;
		}
		String password = user.getPassword();
		// An empty password means none is set; returning here also stops empty input from matching
		// it and rewriting the row.
		if (password.equals(""))
			return;
		if (input.equals(password)) {
			// The empty string is the stored form of having no password, the same value the check
			// above treats as unset.
			user.setPassword("");
			ContentValues cv = new ContentValues();
			cv.put("password", user.getPassword());
			// Only the password column is written, and the returned result chooses between the
			// success path and the failure toast.
			if (AppSettings.userDao.updateUser(this, cv,
					AppSettings.getCurrentUserId(this))) {
				AnalyticsTracker.trackEvent(this, "清除密码界面", "清除密码", "结果:成功");

				ToastUtil.showToast(
						new WeakReference<>(this),
						getString(com.dralavia.periodcalendar.R.string.clear_password_success),
						"显示toast/清除密码页/清除密码成功");

				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				finish();
			} else {
				AnalyticsTracker.trackEvent(this, "清除密码界面", "清除密码", "结果:失败");
				ToastUtil.showToast(new WeakReference<>(this), getString(com.dralavia.periodcalendar.R.string.clear_password_fail),
						"显示toast/清除密码页/清除密码失败");
			}
		} else {
			// A wrong entry logs the same failure event and toast as a failed write, and the
			// screen stays open so the user can try again.
			AnalyticsTracker.trackEvent(this, "清除密码界面", "清除密码", "结果:失败");
			ToastUtil.showToast(new WeakReference<>(this), getString(com.dralavia.periodcalendar.R.string.clear_password_fail),
					"显示toast/清除密码页/清除密码失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToPasswordActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void goToPasswordActivity() {
		Intent intent = new Intent(this, PasswordActivity.class);
		startActivity(intent);
		finish();
	}

}
