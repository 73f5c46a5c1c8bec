/*
 * Lets the user change the stored password after entering the current one and the new one twice.
 * updatePassword checks the inputs against the user record from userDao, writes the new password,
 * then opens SecurityActivity with the updated user and closes. Both back and the action-bar home
 * button leave by opening PasswordActivity and finishing this screen.
 */
package com.dralavia.periodcalendar.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.SecurityActivity;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import util.ToastUtil;

import java.lang.ref.WeakReference;

public class UpdatePwdActivity extends BaseSettingActivity {

	private EditText currentPasswordInput, newPasswordInput, repasswordInput;
	private Button modifyButton;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_password_modify);
		// 新用户第一次使用打开界面统计
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			AnalyticsTracker.trackScreen(this, "新用户/第一次使用打开/更新密码页");
		}
		currentPasswordInput = (EditText) findViewById(R.id.current_password);
		newPasswordInput = (EditText) findViewById(R.id.new_password);
		repasswordInput = (EditText) findViewById(R.id.repassword);
		modifyButton = (Button) findViewById(R.id.btn_modify);
		initActionBar();
		setActionBarTitle(getString(R.string.password));
		// The click listener gets this activity; updatePassword is public and final, so it can be
		// called from outside.
		modifyButton.setOnClickListener(new ModifyPasswordClickListener(this));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			openPasswordActivity();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 更新密码
	public final void updatePassword() {
		// Concatenating with an empty string turns the editable text into a String.
		String currentString = "" + currentPasswordInput.getText();
		UserCompat userCompat = AppSettings.userDao.getUser(this, AppSettings.getUserId(this));
		// With no user record or no stored password, the method returns without any message.
		if ((null == userCompat) || (null == userCompat.getPassword())) {
			return;
		}

		String password = userCompat.getPassword();

		// An empty stored password is treated like a wrong current password, so it can never be
		// changed here.
		if (!password.equals("")) {
			// Only the typed value is trimmed; the stored password is compared as is.
			if (!currentString.trim().equals(password)) {// 原密码错误
				// 显示toast
				ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.password_wrong), "显示toast/更新密码页/密码错误");
				// After the wrong-password message, the forget-password tip follows as a long
				// toast.
				Toast.makeText(UpdatePwdActivity.this,
						getString(R.string.forget_password_tip),
						Toast.LENGTH_LONG).show();
			} else if (newPasswordInput.getText().toString().trim().equals("")) {// 新密码为空
				ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.password_null), "显示toast/更新密码页/密码为空");

			} else if (!repasswordInput.getText().toString().trim()
					.equals(newPasswordInput.getText().toString().trim())) {// 两次密码不匹配
				// 显示toast
		        ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.repassword_wrong), "显示toast/更新密码页/确认密码错误");
			} else {

				// 设置新密码
				userCompat.setPassword(newPasswordInput.getText().toString()
						.trim());

				// 更新密码
				ContentValues values = new ContentValues();
				// Only the password column is written, keyed by the current user id.
				values.put("password",userCompat.getPassword());
				if (AppSettings.userDao.updateUser(UpdatePwdActivity.this, values, AppSettings.getUserId(UpdatePwdActivity.this))) {
					ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.modify_password_success), "显示toast/更新密码页/修改密码成功");
				} else {
					ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.modify_password_fail), "显示toast/更新密码页/修改密码失败");
					// On a failed write the screen stays open; the in-memory user already holds
					// the new password but is not used further.
					return;
				}

				// 进入 SecurityActivity
				Intent intent = new Intent(UpdatePwdActivity.this,
						SecurityActivity.class);
				// The user passed on carries the new, trimmed password.
				intent.putExtra("user", userCompat);
				startActivity(intent);

				finish();

			}
		} else {
			ToastUtil.showToast(new WeakReference<Activity>(UpdatePwdActivity.this), getString(R.string.password_wrong), "显示toast/更新密码页/密码错误");
			Toast.makeText(UpdatePwdActivity.this,
					getString(R.string.forget_password_tip),
					Toast.LENGTH_LONG).show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openPasswordActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openPasswordActivity() {
		// Finishing after the start replaces this screen with PasswordActivity rather than just
		// closing it.
		Intent intent = new Intent(this, PasswordActivity.class);
		startActivity(intent);
		finish();
	}
}
