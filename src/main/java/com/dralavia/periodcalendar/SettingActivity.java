/*
 * Builds and runs the settings screen: a ListView of SettingItem rows that buildList fills in a
 * fixed order from preferences, the database and locale, plus a version footer. onItemClick
 * dispatches on each row's title resource id: it opens sub-screens, shows dialogs, or starts a
 * history export. Some sub-screens are started for a result. onActivityResult uses the request
 * code to choose between rebuilding the list, restarting through AdActivity, or returning to
 * MainActivity. A needReload flag set before leaving defers a rebuild to onResume. The export runs
 * on a worker thread and reports back through messageHandler, which shares the progress dialog
 * with exportHistory.
 */
package com.dralavia.periodcalendar;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.MenuItemCompat;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;
import com.dralavia.periodcalendar.base.BaseApp;
import data.AppConfig;
import app.core.AppSettings;
import app.core.PetUtils;
import prefs.SettingsStore;
import prefs.SettingsPrefs;
import prefs.SettingPreferences;
import qe.AlertDialogCompat;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import dialogs.RateDialog;
import com.dralavia.periodcalendar.log.EventLogger;
import app.log.CrashReporter;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.model.User;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.permission.PermissionCallback;
import com.dralavia.periodcalendar.permission.PermissionHelper;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import com.dralavia.periodcalendar.permission.PermissionGuide;
import com.dralavia.periodcalendar.setting.AccountActivity;
import com.dralavia.periodcalendar.setting.BackupActivity;
import com.dralavia.periodcalendar.setting.CalendarSettingActivity;
import com.dralavia.periodcalendar.setting.ChoosePetActivity;
import com.dralavia.periodcalendar.setting.DeveloperOptionsActivity;
import com.dralavia.periodcalendar.setting.ForumActivity;
import com.dralavia.periodcalendar.setting.HelpListActivity;
import com.dralavia.periodcalendar.setting.LocalizationActivity;
import com.dralavia.periodcalendar.setting.MensesPredictionActivity;
import com.dralavia.periodcalendar.setting.OvulationPredictionActivity;
import com.dralavia.periodcalendar.setting.PasswordActivity;
import com.dralavia.periodcalendar.setting.PeriodPredictionActivity;
import com.dralavia.periodcalendar.setting.PregnancyActivity;
import com.dralavia.periodcalendar.setting.ReminderActivity;
import com.dralavia.periodcalendar.setting.ShowHideOptionActivity;
import com.dralavia.periodcalendar.setting.SymptomAndMoodActivity;
import com.dralavia.periodcalendar.setting.ThemeActivity;
import com.dralavia.periodcalendar.setting.ThemeListActivity;
import com.dralavia.periodcalendar.setting.UnitActivity;
import com.dralavia.periodcalendar.setting.VideoHelpListActivity;
import com.dralavia.periodcalendar.sync.SyncActivity;
import unnamed.SkinUtils;
import app.backup2.BackupUtils;
import util.EventTracker;
import policy.PrivacyPolicy;
import analytics.AnalyticsLogger;
import app.backup2.BackupUtils2;
import util.HistoryExporter;
import rf.CycleTextUtil;
import util.DeviceUtils;
import widget.WidgetUpdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class SettingActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Found in findView and used by initData and onItemClick, so findView must run before either
	 * of them.
	 */
	private ListView listView;
	private View footerView;
	/**
	 * Assigned in onCreate before super.onCreate is called, so they already hold their values
	 * while the base class's onCreate runs.
	 */
	private String a_n_b_id_US_H, a_n_b_id_HK_H, a_n_b_id_SG_H, a_n_b_id_US_M, a_n_b_id_HK_M, a_n_b_id_SG_M, f_n_b_id, f_b_id, ad_config_key;
	private int vk_id;
	/**
	 * The one list that the adapter is built over. buildList clears and refills this same instance
	 * in place, then notifies the adapter, so it must never be replaced with a new list.
	 */
	private ArrayList<SettingItem> items;
	private SettingItemAdapter adapter;
	/**
	 * Set by click branches whose sub-screens can change values shown in the list. onResume
	 * consumes it and rebuilds the list once on return.
	 */
	private boolean needReload = false;
	/**
	 * Holds -1 until the missed-reminders guide returns a value. onResume checks for 1 or 2 and
	 * resets it to -1 after logging.
	 */
	private int permissionAllow = -1;

	/**
	 * Leaves settings by starting MainActivity explicitly and then finishing, rather than just
	 * popping this activity. The back key, the home button, the language choice and a RESULT_OK
	 * from the theme screen all go through here.
	 */
	private void back() {
		startActivity(new Intent(SettingActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Request codes match the startActivityForResult calls in onItemClick: 0 is the theme screen,
	 * 1 is show/hide options, 3 is accounts, 4 is password and 5 is backup or sync.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result from show/hide options always rebuilds, whatever the result code. The menu is
		// invalidated too, so onCreateOptionsMenu runs again.
		if (1 == requestCode) {
			supportInvalidateOptionsMenu();
			buildList();
		} else if (3 == requestCode || 4 == requestCode) {
			if (resultCode == RESULT_OK) {
				Intent restartIntent = new Intent(SettingActivity.this,
						AdActivity.class);
				startActivity(restartIntent);
				finish();
			} else {
				buildList();
			}
		} else if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				back();
			}
		} else if (5 == requestCode) {
			if (resultCode == RESULT_OK) {
				Intent restartIntent = new Intent(SettingActivity.this,
						AdActivity.class);
				startActivity(restartIntent);
				finish();
			}
		}
	}

	@Override
	public void setTAG() {
		TAG = "设置页面";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These assignments come before super.onCreate so the fields are set by the time the base
		// class runs.
		a_n_b_id_US_H = "YOUR_ADMOB_NATIVE_BANNER_ID_US_H";
		a_n_b_id_HK_H = "YOUR_ADMOB_NATIVE_BANNER_ID_HK_H";
		a_n_b_id_SG_H = "YOUR_ADMOB_NATIVE_BANNER_ID_SG_H";
		a_n_b_id_US_M = "YOUR_ADMOB_NATIVE_BANNER_ID_US_M";
		a_n_b_id_HK_M = "YOUR_ADMOB_NATIVE_BANNER_ID_HK_M";
		a_n_b_id_SG_M = "YOUR_ADMOB_NATIVE_BANNER_ID_SG_M";
		f_n_b_id = "YOUR_FACEBOOK_NATIVE_BANNER_ID";
		f_b_id = "YOUR_FACEBOOK_BANNER_ID";
		vk_id = 0;
		ad_config_key = "B_N_SETTING";
		super.onCreate(savedInstanceState);
		setContentViewCustom(R.layout.setting);
		// The order matters: findView supplies listView, initData attaches the footer and the
		// adapter, initView wires the click listener, and buildList fills items.
		findView();
		initData();
		initView();
		buildList();
	}

	@Override
	public void findView() {
		listView = findViewById(R.id.setting_list);
	}

	/**
	 * Time of the last accepted click, used to drop taps that come within one second of it.
	 */
	long lastClickTime = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Debounce. If a click is accepted at 5000 ms, a tap at 5600 ms is ignored and
		// lastClickTime stays at 5000, so the next tap at 6001 ms is accepted.
		if (System.currentTimeMillis() - lastClickTime < 1000) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}
		// Converts the ListView position into an index into items. The footer view sits after the
		// last item, so tapping it gives an index of items.size() or more and returns.
		position = position - listView.getHeaderViewsCount();
		if (position >= items.size()) {
			return;
		}
		// Rows are told apart by title resource id, not by position, so adding or hiding rows in
		// buildList needs no change here. Rows that share a title id take the same branch.
		int textId = items.get(position).getTitleRes();
		if (textId == R.string.cycle_length) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击周期预测", "");
			Intent intent = new Intent(SettingActivity.this,
					PeriodPredictionActivity.class);
			startActivity(intent);
			needReload = true;
		} else if (textId == R.string.period_length_color) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击流血日预测", "");
			Intent intent = new Intent(SettingActivity.this,
					MensesPredictionActivity.class);
			startActivity(intent);
			needReload = true;
		} else if (textId == R.string.ovulation_and_fertile) {

			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击排卵日&受孕期", "");

			Intent intent = new Intent(SettingActivity.this,
					OvulationPredictionActivity.class);
			startActivity(intent);
		} else if (textId == R.string.set_pregnancy_title) {

			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击怀孕", "");

			Intent intent = new Intent(SettingActivity.this,
					PregnancyActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
		} else if (textId == R.string.theme) {

			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击主题", "");
			// An empty skin name sends the user to ThemeActivity, and any other skin name to
			// ThemeListActivity. Both use request code 0, so a RESULT_OK goes back to
			// MainActivity.
			if (SkinUtils.getSkinName(SettingActivity.this).equals("")) {
				Intent intent = new Intent(SettingActivity.this,
						ThemeActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(SettingActivity.this,
						ThemeListActivity.class);
				startActivityForResult(intent, 0);
			}
			needReload = true;
		} else if (textId == R.string.choose_pet) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击宠物", "");
			Intent intent = new Intent(SettingActivity.this,
					ChoosePetActivity.class);
			startActivity(intent);
			needReload = true;
		} else if (textId == R.string.main_calendar) {

			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击日历", "");
			Intent intent = new Intent(SettingActivity.this,
					CalendarSettingActivity.class);
			startActivity(intent);
		} else if (textId == R.string.symptom_and_mood) {

			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击症状&心情", "");
			Intent intent = new Intent(SettingActivity.this,
					SymptomAndMoodActivity.class);
			startActivity(intent);
		} else if (textId == R.string.set_backup) {
			// Sync mode and local backup share request code 5, so either screen's RESULT_OK
			// restarts the app the same way.
			if (SettingsStore.isSyncEnabled(this)) {
				Intent intent = new Intent(
						SettingActivity.this, SyncActivity.class);
				startActivityForResult(intent, 5);
				EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击备份恢复", "sync");
			} else {
				Intent intent = new Intent(
						SettingActivity.this, BackupActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 5);
				EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击备份恢复", "backup&restore");
			}
			needReload = true;
		} else if (textId == R.string.password) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击密码", "");
			Intent intent = new Intent(SettingActivity.this,
					PasswordActivity.class);
			startActivityForResult(intent, 4);
		} else if (textId == R.string.switch_account || textId == R.string.track_another_person) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击账户", "");
			Intent intent = new Intent(SettingActivity.this,
					AccountActivity.class);
			startActivityForResult(intent, 3);
		} else if (textId == R.string.set_reminders) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击提醒", "");
			// When DeviceUtils reports the app installed on external storage, a warning dialog
			// comes first, and the reminder screen opens only from its OK button.
			if (DeviceUtils.isInstalledOnSdCard(SettingActivity.this)) {
				showReminderDialog();
			} else {
				Intent intent = new Intent(SettingActivity.this,
						ReminderActivity.class);
				startActivity(intent);
				needReload = true;
				EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "打开提醒设置", "");
			}
		} else if (textId == R.string.set_language) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击切换语言", "");
			// Worked examples of the index mapping: a stored 38 becomes position 15, a stored 20
			// becomes 21, and a stored 10 stays 10. buildList applies the same mapping for the row
			// value.
			int language = SettingsPrefs.getLanguage(SettingActivity.this);
			// the language list shows index 38 at position 15
			if (language == 38) {
				language = 15;
			} else if (language >= 15) {
				language = language + 1;
			}

			AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(SettingActivity.this);
            builder.setSingleChoiceItems(
					AppSettings.getInstance().languageNames, language,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The inverse of the mapping above: choosing position 15 stores 38,
							// position 21 stores 20, and position 10 stores 10.
							if (which == 15) {
								which = 38;
							} else if (which >= 15) {
								which = which - 1;
							}

							// After the language is saved, widgets are refreshed, and back()
							// leaves for MainActivity so the new language is applied there rather
							// than in this already-built screen.
							CycleTextUtil.setLanguage(SettingActivity.this, which);
							WidgetUpdater.getInstance().onWidgetUpdate(
									SettingActivity.this, false);
							dialog.dismiss();
							back();
						}
					});
            builder.show();
		} else if (textId == R.string.set_units) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击公制&英制单位", "");
			Intent intent = new Intent(SettingActivity.this,
					UnitActivity.class);
			startActivity(intent);
		} else if (textId == R.string.set_show_options) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击显示隐藏选项", "");
			Intent intent = new Intent(SettingActivity.this,
					ShowHideOptionActivity.class);
			startActivityForResult(intent, 1);
		} else if (textId == R.string.export_document_to_Doctor) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击导出文件给医生", "");
			// The export starts immediately when storage write permission is already held.
			// Otherwise it starts only from onGranted after the request.
			if (PermissionChecker.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				exportHistory();
			} else {
				EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "权限弹框","请求-storage");
				PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {
					@Override
					public void onDenied(boolean permissionAllow) {
						// The callback's permissionAllow parameter hides the field of the same
						// name. When it is false, the request is retried once through
						// PermissionChecker with this same callback. When it is true, the denial
						// is only logged.
						if (!permissionAllow) {
							EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "权限弹框","拒绝1-storage");
							PermissionChecker.getInstance().retry(SettingActivity.this, 10001, this);
						} else {
							EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "权限弹框","拒绝2-storage");

						}
					}

					@Override
					public void onGranted() {
						exportHistory();
						EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "权限弹框","获取-storage");
					}
				});
			}
		} else if (textId == R.string.help_video) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击视频帮助", "");
			Intent intent = new Intent(SettingActivity.this,
					VideoHelpListActivity.class);
			startActivity(intent);
		} else if (textId == R.string.legend_title) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击帮助", "");
			Intent intent;
			// The help target depends on the current locale: a help list when AppConfig reports
			// one for it, otherwise LegendActivity.
			if (AppConfig.hasHelpList(locale)) {
				intent = new Intent(SettingActivity.this,
						HelpListActivity.class);
			} else {
				intent = new Intent(SettingActivity.this,
						LegendActivity.class);
			}
			startActivity(intent);
		} else if (textId == R.string.bug_dialog_title) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击bug报告", "");
			FeedbackSender feedbackSender = new FeedbackSender(
					SettingActivity.this, null, "Bug Feedback");
			feedbackSender.send();
			EventTracker.getInstance().logEvent(SettingActivity.this, "feedback", "Bug Feedback", "");
		} else if (textId == R.string.request_new_feature) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击请求新功能", "");
			sendFeatureRequest();
		} else if (textId == R.string.help_us_localization) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击帮助我们本地化", "");
			Intent intent = new Intent(SettingActivity.this,
					LocalizationActivity.class);
			startActivity(intent);
		} else if (textId == R.string.rate_market) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击评星", "");
			RateDialog ratingDialog = new RateDialog();
			ratingDialog.show(this, false, null);
		} else if (textId == R.string.share_with_friend) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击与朋友分享", "");
			// With no app able to handle a plain-text send, the exception is reported and nothing
			// else happens.
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.share_title));
				intent.putExtra(
						Intent.EXTRA_TEXT,
						getString(R.string.share_tip,
								"https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				CrashReporter.getInstance().report(this, e);
			}
		} else if (textId == R.string.set_developer_options) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击开发人员选项", "");
			Intent intent = new Intent(SettingActivity.this,
					DeveloperOptionsActivity.class);
			startActivity(intent);
		} else if (textId == R.string.set_forum) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击论坛", "");
			Intent intent = new Intent(SettingActivity.this,
					ForumActivity.class);
			intent.putExtra("Type", 0);
			startActivity(intent);
		} else if (textId == R.string.reset_app) {
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "重置数据", "");
			showResetDialog();
		} else if (textId == R.string.ad_privacy_policy) {
			PrivacyPolicy.show(this, getString(R.string.ad_privacy_policy), -171146, "contact@mail.example");
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG, "打开Policy", "");
		} else if (textId == R.string.cant_receive_reminders ) {
			// The guide's return value is saved so that onResume, after the user comes back, can
			// check whether battery optimizations are now ignored.
			permissionAllow = PermissionGuide.showGuide(this, "setting");
			needReload = true;
			EventTracker.getInstance().logEvent(SettingActivity.this, TAG, "提醒不来", "setting");
		}
	}

	/**
	 * Shows a progress dialog and then does both the history export and a manual backup on a new
	 * thread. The result reaches messageHandler as message 3 with the file paths, so all UI work
	 * stays on the main thread.
	 */
	private void exportHistory() {
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setMessage(getString(R.string.prepare_data));
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				HistoryExporter historyExporter = new HistoryExporter();
				// messageHandler is passed in so the exporter can post messages to it while it
				// runs, such as the what-4 progress messages the handler turns into a percentage.
				String his_path = historyExporter.export(SettingActivity.this,
						AppConfig.dbHelper, AppConfig.userDao,
						locale, messageHandler);
				BackupUtils backupExporter = new BackupUtils();
				String backup_path = backupExporter.backupManual(
						SettingActivity.this, this, AppConfig.dbHelper,
						AppConfig.userDao,
						BackupUtils2.getBackupDir(SettingActivity.this),
						false);

				Bundle bundle = new Bundle();
				bundle.putString("his_path", his_path);
				// When backupManual returns one of these four error codes instead of a path, no
				// backup_path is put in the bundle. The handler then reads "" and attaches only
				// the history file.
				if (!backup_path.equals("ENOSPC")
						&& !backup_path.equals("EROFS")
						&& !backup_path.equals("UNKNOWN")
						&& !backup_path.equals("ENOENT")) {
					bundle.putString("backup_path", backup_path);
				}
				Message msg = Message.obtain();
				msg.what = 3;
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created in exportHistory and dismissed by messageHandler on message 3 or 20. Message 4
	 * updates its text.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created on the thread that builds this activity, so messages sent from the export thread are
	 * handled on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// The dialog is dismissed before the share intent starts. An
					// IllegalArgumentException from dismiss is reported and does not stop the
					// share.
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (IllegalArgumentException e1) {
							CrashReporter.getInstance().report(SettingActivity.this, e1);
						}
					}

					Bundle bundle = msg.getData();
					String his_path = "";
					String backup_path = "";
					try {
						his_path = bundle.getString("his_path", "");
						backup_path = bundle.getString("backup_path", "");
						// Builds a multi-file send with the history file and, when present, the
						// backup file. A path left empty is skipped, so the list of attachments
						// can be empty.
						Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
						i.setType("application/octet-stream");
						String appName = getString(R.string.app_name);
						i.putExtra(Intent.EXTRA_SUBJECT,
								getString(R.string.send_history_email_title,
										appName));
						i.putExtra(Intent.EXTRA_TEXT,
								getString(R.string.send_history_email_title,
										appName));
						ArrayList<Uri> uris = new ArrayList<>();
						if (!his_path.equals("")) {
							File his_file = new File(his_path);
							BackupUtils2.addFileUri(SettingActivity.this, uris, his_file);
						}
						if (!backup_path.equals("")) {
							File backup_file = new File(backup_path);
							BackupUtils2.addFileUri(SettingActivity.this, uris, backup_file);
						}
						i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						// From API 24 on, the receiving app is given read access to the attached
						// URIs. setFlags replaces any flags already set on the intent.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						// Restricts the intent to one mail app package when DeviceUtils reports
						// that package installed. If that target can't be resolved, the catch
						// below resends without the package restriction.
						if(DeviceUtils.isGmailInstalled(SettingActivity.this)) {
						    //Gmail
						    i.setPackage("com.google.android.gm");
						}
						startActivity(i);
					} catch (ActivityNotFoundException activityNotFoundException){

						// The fallback rebuilds the same intent without setPackage, so the system
						// chooses the handler. Any failure here is reported and the message is
						// dropped.
						try {
							Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
							i.setType("application/octet-stream");
							String appName = getString(R.string.app_name);
							i.putExtra(Intent.EXTRA_SUBJECT,
									getString(R.string.send_history_email_title,
											appName));
							i.putExtra(Intent.EXTRA_TEXT,
									getString(R.string.send_history_email_title,
											appName));
							ArrayList<Uri> uris = new ArrayList<>();
							if (!his_path.equals("")) {
								File his_file = new File(his_path);
								BackupUtils2.addFileUri(SettingActivity.this, uris, his_file);
							}
							if (!backup_path.equals("")) {
								File backup_file = new File(backup_path);
								BackupUtils2.addFileUri(SettingActivity.this, uris, backup_file);
							}
							i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							startActivity(i);
						} catch (ActivityNotFoundException e) {
							CrashReporter.getInstance().report(SettingActivity.this, e);
						} catch (Exception e2) {
							CrashReporter.getInstance().report(SettingActivity.this, e2);
						}
						return;
					}
					break;
				// Progress update: arg1 is shown as a percentage after the "prepare data" text.
				// For example, arg1 30 appends "   30%".
				case 4:
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage(getString(R.string.prepare_data) + "   "
									+ msg.arg1 + "%");
						}
					} catch (Exception e) {
						CrashReporter.getInstance().report(SettingActivity.this, e);
					}
					break;
				// Only closes the progress dialog, with no share step.
				case 20:
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						CrashReporter.getInstance().report(SettingActivity.this, e);
					}

					break;
			}
		}
	};

	/**
	 * Must run after findView, since it uses listView. The adapter is bound to the empty items
	 * list here and gets its rows later from buildList.
	 */
	@Override
	public void initData() {
		items = new ArrayList<>();
		adapter = new SettingItemAdapter(this, items);
		try {
			// Reads version and status from the bundled config.properties. If the asset can't be
			// read, the error is reported and both values stay "".
			Properties property = new Properties();
			try {
				InputStream in = this.getAssets()
						.open("config.properties");
				try {
					property.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				CrashReporter.getInstance().report(SettingActivity.this, e);
			}

			String version = "";
			if (property.containsKey("version")) {
				version = property.getProperty("version");
			}
			String status = "";
			if (property.containsKey("status")) {
				status = property.getProperty("status");
			}
			// The footer is added before setAdapter, which older ListView versions require. Any
			// failure while building it is reported, and the adapter is still set below.
			footerView = LayoutInflater.from(this).inflate(
					R.layout.setting_promote_item, null);
			TextView textView = footerView.findViewById(R.id.version);
			textView.setText("version 1.716.221.GP" + version + "  " + status);
			listView.addFooterView(footerView);
		} catch (Exception e) {
			CrashReporter.getInstance().report(SettingActivity.this, e);
		}
		// Runs even when building the footer failed, so the list always gets its adapter.
		listView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.main_setting));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Adds a forum action with id 1 only when the forum is enabled. The list rebuild for request
	 * code 1 also invalidates this menu, so it is rebuilt then.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
            if (SettingsPrefs.isForumEnabled(SettingActivity.this)) {
				MenuItem menuItem = menu.add(0, 1, 0, R.string.set_forum);
                menuItem.setIcon(R.drawable.forum_entry);
                MenuItemCompat.setShowAsAction(menuItem, 2);
			}
		} catch (IndexOutOfBoundsException e) {
			CrashReporter.getInstance().report(this, e);
		} catch (Resources.NotFoundException e) {
			CrashReporter.getInstance().report(this, e);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Checks the forum setting again before opening it. The event is consumed either way.
			case 1:
                if (SettingsPrefs.isForumEnabled(SettingActivity.this)) {
					EventTracker.getInstance().logEvent(SettingActivity.this, TAG , "点击右上角图标", "打开论坛");
					Intent intent = new Intent(SettingActivity.this,
							ForumActivity.class);
					startActivity(intent);
				}
				return true;
			case android.R.id.home:
				back();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The back key is taken over so that leaving goes through back() to MainActivity, not to
	 * whatever activity lies beneath.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the rebuild, so each flagged return rebuilds the list only
		// once.
		if (needReload) {
            needReload = false;
            buildList();
        }

		// Logged once, on the first resume after the request where optimizations are ignored.
		if( (permissionAllow == 1 || permissionAllow == 2) ) {
			if (DeviceUtils.isIgnoringBatteryOptimizations(this)) {
				AnalyticsLogger.log(this, "电池引导", "allow-" + permissionAllow + "-water");
				permissionAllow = -1;
			}
		}
	}

	/**
	 * Shown only for the external-storage case in onItemClick. OK opens the reminder screen and
	 * marks the list for reload. There is no negative button.
	 */
	private void showReminderDialog() {
		try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(SettingActivity.this);
            builder.setTitle(
					getString(R.string.tip));
			builder.setMessage(
					getString(R.string.on_sdcard_tip));
            builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(SettingActivity.this,
									ReminderActivity.class);
							startActivity(intent);
							needReload = true;
							dialog.dismiss();
						}
					});
            builder.create();
            builder.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Asks to confirm resetting the app. Cancel does nothing.
	 */
	private void showResetDialog() {
		try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(SettingActivity.this);
            builder.setTitle(
					getString(R.string.tip));
			builder.setMessage(
					getString(R.string.reset_app_tip));
            builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes stores the reset flag and then finishes with RESULT_OK and a
							// reset_app extra. The data is not deleted here; that is left to
							// whichever activity receives the result or reads the flag.
							SettingPreferences.setResetApp(SettingActivity.this, true);
							setResult(RESULT_OK, new Intent().putExtra("reset_app", true));
							finish();
							EventLogger.getInstance().log(SettingActivity.this, "delete all app data");
						}
					});
			builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create();
            builder.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Opens a plain-text mail with a fixed recipient and subject, first aimed at one mail app when
	 * it is installed.
	 */
	private void sendFeatureRequest() {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[]{"service@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.more_features_title));
			if(DeviceUtils.isGmailInstalled(this)) {
			    //Gmail
			    intent.setPackage("com.google.android.gm");
			}
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The retry leaves out setPackage so any handler can take the send. The first
			// exception is reported whether or not this retry succeeds.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[]{"service@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.more_features_title));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e1) {
				CrashReporter.getInstance().report(this, e1);
			}
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Rebuilds every row in display order: period, reminders, personalize, data and account,
	 * general, and support sections. Section headers and rows are told apart only by the type
	 * value that SettingItemAdapter reads. Because onItemClick dispatches by title resource, each
	 * clickable row needs a title id that its branch there handles.
	 */
	private void buildList() {
		// The list is cleared first, so repeated calls from onResume and onActivityResult replace
		// the rows instead of adding duplicates.
		items.clear();
		SettingItem periodHeader = new SettingItem();
		periodHeader.setType(5);
		periodHeader.setTitleRes(R.string.setting_period);
		periodHeader.setTitle(getString(R.string.setting_period));
		items.add(periodHeader);

		SettingItem periodLengthItem = new SettingItem();
		periodLengthItem.setType(6);
		periodLengthItem.setTitleRes(R.string.period_length_color);
		periodLengthItem.setTitle(getString(R.string.period_length_color, "<font color=\"#FF0000\">", "</font>"));
		periodLengthItem.setIconRes(R.drawable.icon_setting_reminders);
		// The stored period length is shown plus one. For example, a stored 4 is formatted as 5
		// days.
		periodLengthItem.setValue(
				CycleTextUtil.formatDays(SettingActivity.this, AppConfig.dbHelper
						.getPeriodLength(this) + 1));
		items.add(periodLengthItem);

		SettingItem cycleLengthItem = new SettingItem();
		cycleLengthItem.setType(6);
		cycleLengthItem.setTitleRes(R.string.cycle_length);
		cycleLengthItem.setTitle(getString(R.string.cycle_length));
		cycleLengthItem.setIconRes(R.drawable.icon_setting_period);
		// The cycle length is read from the database with a new PeriodCompat for each rebuild.
		cycleLengthItem.setValue(CycleTextUtil.formatDays(
				SettingActivity.this,
				AppConfig.dbHelper
						.getCycleLength(this, new PeriodCompat())));
		items.add(cycleLengthItem);

		SettingItem ovulationItem = new SettingItem();
		ovulationItem.setType(0);
		ovulationItem.setTitleRes(R.string.ovulation_and_fertile);
		ovulationItem.setTitle(getString(R.string.ovulation_and_fertile));
		ovulationItem.setIconRes(R.drawable.icon_setting_ovulation);
		items.add(ovulationItem);

		SettingItem pregnancyItem = new SettingItem();
		pregnancyItem.setType(0);
		pregnancyItem.setTitleRes(R.string.set_pregnancy_title);
		pregnancyItem.setTitle(getString(R.string.set_pregnancy_title));
		// The row is still added to items even when it is marked not visible. How the flag is
		// shown is up to SettingItemAdapter.
		pregnancyItem.setVisible(false);
		pregnancyItem.setIconRes(R.drawable.icon_setting_pregnancy);
		items.add(pregnancyItem);

		SettingItem remindersHeader = new SettingItem();
		remindersHeader.setType(5);
		// This header uses the same title id as the reminders row below, so a click that reaches
		// it takes the reminders branch in onItemClick.
		remindersHeader.setTitleRes(R.string.set_reminders);
		remindersHeader.setTitle(getString(R.string.set_reminders).toUpperCase());
		items.add(remindersHeader);

		SettingItem remindersItem = new SettingItem();
		remindersItem.setType(0);
		remindersItem.setTitleRes(R.string.set_reminders);
		remindersItem.setTitle(getString(R.string.set_reminders));
		remindersItem.setValue(getString(R.string.reminder_detail));
		remindersItem.setIconRes(R.drawable.icon_setting_pill);
		items.add(remindersItem);

		// The help row for missed reminders is added only in reminder mode "A", when the help
		// should be shown and notifications are blocked. The reminders row remindersItem is made
		// visible only in that case.
		if(SettingsStore.getReminderHelpGroup(this).equals("A") &&  PermissionGuide.isSupported(this) && PermissionGuide.isGuideAvailable(this)) {
			remindersItem.setVisible(true);
			SettingItem permission = new SettingItem();
			permission.setType(0);
			permission.setTitleRes(R.string.cant_receive_reminders);
			permission.setTitle("<u>" + getString(R.string.cant_receive_reminders) + "</u>");
			permission.setIconRes(R.drawable.vector_help_setting);
			permission.setVisible(false);
			items.add(permission);
		} else {
			remindersItem.setVisible(false);
		}

		SettingItem personalizeHeader = new SettingItem();
		personalizeHeader.setType(5);
		personalizeHeader.setTitleRes(R.string.set_personalize);
		personalizeHeader.setTitle(getString(R.string.set_personalize));
		items.add(personalizeHeader);
		// th starts out pointing at the section header. It only refers to a real theme or pet row
		// once one is created below, and only those cases can set isNeedChoosePet.
		SettingItem th = personalizeHeader;
		boolean isNeedChoosePet = false;
		// In debug mode or with a new skin, a theme row is shown, and it also shows the pet image
		// when no skin is set.
		if (BaseApp.debugMode || SkinUtils.isNewSkin(this)) {
			th = new SettingItem();
			th.setType(4);
			th.setTitleRes(R.string.theme);
			th.setTitle(getString(R.string.theme));
			th.setIconRes(R.drawable.icon_setting_theme);
			items.add(th);
			isNeedChoosePet = SkinUtils.getSkinName(SettingActivity.this).equals("");
		} else {
			// Without a new skin, a skin that is set adds no row here. An empty skin name adds a
			// "choose pet" row instead.
			if (!SkinUtils.getSkinName(SettingActivity.this).equals("")) {
				isNeedChoosePet = false;
			} else {
				th = new SettingItem();
				th.setType(4);
				th.setTitleRes(R.string.choose_pet);
				th.setIconRes(R.drawable.icon_setting_theme);
				th.setTitle(getString(R.string.choose_pet));
				items.add(th);
				isNeedChoosePet = true;
			}
		}

		if (isNeedChoosePet) {
			int index = SettingsPrefs.getPetLevel(SettingActivity.this);
			// pets below 14 are bundled, others are downloaded images
			if (index < 14) {
					th.setImageRes(PetUtils.getPetDrawable(SettingActivity.this,
							index));
			} else {
				// Higher pet levels load from the pets directory. For example, level 20 looks for
				// "20.png" in that directory.
				File file = new File(PetUtils.getPetsDir(SettingActivity.this)
						+ File.separator + index + ".png");
				// If the downloaded image is missing, the default pet image is shown instead and
				// the missing level is logged.
				if (!file.exists()) {
					th.setImageRes(R.drawable.img_pet_0);
					EventTracker.getInstance().logEvent(SettingActivity.this, "宠物", "Setting load", "Img" + index + " not found");
				} else {
					th.setImagePath(PetUtils.getPetsDir(SettingActivity.this)
							+ File.separator + index + ".png");
				}
			}
		}

		SettingItem calendarItem = new SettingItem();
		calendarItem.setType(0);
		calendarItem.setTitleRes(R.string.main_calendar);
		calendarItem.setTitle(getString(R.string.main_calendar));
		calendarItem.setIconRes(R.drawable.icon_setting_calendar);
		items.add(calendarItem);

		SettingItem moodItem = new SettingItem();
		moodItem.setType(0);
		moodItem.setTitleRes(R.string.symptom_and_mood);
		moodItem.setTitle(getString(R.string.symptom_and_mood));
		moodItem.setVisible(false);
		moodItem.setIconRes(R.drawable.icon_setting_moods);
		items.add(moodItem);

		SettingItem dataHeader = new SettingItem();
		dataHeader.setType(5);
		dataHeader.setTitleRes(R.string.set_data_and_account);
		dataHeader.setTitle(getString(R.string.set_data_and_account));
		items.add(dataHeader);
		SettingItem backupItem = new SettingItem();
		backupItem.setType(0);
		backupItem.setTitleRes(R.string.set_backup);
		backupItem.setTitle(getString(R.string.set_backup));
		backupItem.setIconRes(R.drawable.icon_setting_backup);
		items.add(backupItem);

		SettingItem passwordItem = new SettingItem();
		passwordItem.setType(0);
		passwordItem.setTitleRes(R.string.password);
		passwordItem.setTitle(getString(R.string.password));
		passwordItem.setIconRes(R.drawable.icon_setting_password);
		items.add(passwordItem);

		SettingItem accountItem = new SettingItem();
		accountItem.setType(0);
		int accountsStrRes = 0;
		// Having more than one user changes the title to switch account. Both titles lead to the
		// same AccountActivity branch in onItemClick.
		if (AppConfig.userDao.getUsers(this,
				"", true).size() > 1) {
			accountsStrRes = R.string.switch_account;
			accountItem.setTitleRes(accountsStrRes);
			accountItem.setTitle(getString(accountsStrRes));
		} else {
			accountsStrRes = R.string.track_another_person;
			accountItem.setTitleRes(accountsStrRes);
			accountItem.setTitle(getString(accountsStrRes));
		}
		accountItem.setIconRes(R.drawable.icon_setting_add);
		User user = AppConfig.userDao
				.getUser(this,
						SettingsPrefs.getUserId(SettingActivity.this));
		// The current user's name is shown only when the stored user id matches a user. Otherwise
		// the row has no value.
		if (user != null) {
			accountItem.setValue(user.getUsername());
		}
		accountItem.setVisible(false);
		items.add(accountItem);

		SettingItem generalHeader = new SettingItem();
		generalHeader.setType(5);
		generalHeader.setTitleRes(R.string.setting_general);
		generalHeader.setTitle(getString(R.string.setting_general));
		items.add(generalHeader);

		SettingItem languageItem = new SettingItem();
		languageItem.setType(0);
		languageItem.setTitleRes(R.string.set_language);
		languageItem.setTitle(getString(R.string.set_language));
		int languageIndex = SettingsPrefs.getLanguage(SettingActivity.this);
		// A negative stored index means no explicit choice, so the default language name is shown.
		// Otherwise the index is mapped the same way as in the language dialog before indexing
		// languageNames.
		if (languageIndex >= 0) {
			if (languageIndex == 38) {
				languageIndex = 15;
			} else if (languageIndex >= 15) {
				languageIndex = languageIndex + 1;
			}
			languageItem.setValue(AppSettings.getInstance().languageNames[languageIndex]);
		} else {
			languageItem.setValue(CycleTextUtil.getDefaultLanguageName(this));
		}
		languageItem.setIconRes(R.drawable.icon_setting_language);
		items.add(languageItem);

		SettingItem unitsItem = new SettingItem();
		unitsItem.setType(0);
		unitsItem.setTitleRes(R.string.set_units);
		unitsItem.setTitle(getString(R.string.set_units));
		unitsItem.setIconRes(R.drawable.icon_setting_metric);
		items.add(unitsItem);

		SettingItem showOptionsItem = new SettingItem();
		showOptionsItem.setType(0);
		showOptionsItem.setTitleRes(R.string.set_show_options);
		showOptionsItem.setTitle(getString(R.string.set_show_options));
		showOptionsItem.setIconRes(R.drawable.icon_setting_show);
		items.add(showOptionsItem);

		SettingItem setExport = new SettingItem();
		setExport.setType(0);
		setExport.setTitleRes(R.string.export_document_to_Doctor);
		setExport.setTitle(getString(R.string.export_document_to_Doctor));
		setExport.setIconRes(R.drawable.icon_setting_export);
		items.add(setExport);
		// The visible flag is set after the row is added. This works because items holds this same
		// object.
		setExport.setVisible(false);

		SettingItem supportHeader = new SettingItem();
		supportHeader.setType(5);
		supportHeader.setTitleRes(R.string.set_support_us);
		supportHeader.setTitle(getString(R.string.set_support_us));
		items.add(supportHeader);

		SettingItem helpItem = new SettingItem();
		helpItem.setType(0);
		// English, Russian and Spanish locales get the video help row. Every other locale gets the
		// general help row with its own title, which onItemClick sends on to a help list or
		// LegendActivity.
		String language = locale.getLanguage().toLowerCase();
		if (language.equals("en") || language.equals("ru")
				|| language.equals("es")) {
			helpItem.setTitleRes(R.string.help_video);
			helpItem.setTitle(getString(R.string.help_video));
			helpItem.setIconRes(R.drawable.icon_setting_video);
			items.add(helpItem);
		} else {
			helpItem.setTitleRes(R.string.legend_title);
			helpItem.setTitle(getString(R.string.legend_title));
			helpItem.setIconRes(R.drawable.icon_setting_help);
			items.add(helpItem);
		}


		SettingItem bugItem = new SettingItem();
		bugItem.setType(0);
		bugItem.setTitleRes(R.string.bug_dialog_title);
		bugItem.setTitle(getString(R.string.bug_dialog_title));
		bugItem.setIconRes(R.drawable.icon_setting_bug);
		items.add(bugItem);

		SettingItem featureItem = new SettingItem();
		featureItem.setType(0);
		featureItem.setTitleRes(R.string.request_new_feature);
		featureItem.setTitle(getString(R.string.request_new_feature));
		featureItem.setIconRes(R.drawable.icon_setting_reguest);
		items.add(featureItem);

		SettingItem localizationItem = new SettingItem();
		localizationItem.setType(0);
		localizationItem.setTitleRes(R.string.help_us_localization);
		localizationItem.setTitle(getString(R.string.help_us_localization));
		localizationItem.setIconRes(R.drawable.icon_setting_help);
		items.add(localizationItem);

		// The rate row is left out when isExcludedRegion matches the current locale.
		if (!isExcludedRegion(locale)) {
			SettingItem rateItem = new SettingItem();
			rateItem.setType(0);
			rateItem.setTitleRes(R.string.rate_market);
			rateItem.setTitle(getString(R.string.rate_market));
			rateItem.setIconRes(R.drawable.icon_setting_rate);
			items.add(rateItem);
		}

		SettingItem shareItem = new SettingItem();
		shareItem.setType(0);
		shareItem.setTitleRes(R.string.share_with_friend);
		shareItem.setTitle(getString(R.string.share_with_friend));
		shareItem.setIconRes(R.drawable.icon_setting_share);
		items.add(shareItem);

		// The forum row appears only when the forum is enabled and no skin is set. The menu action
		// only checks that the forum is enabled.
		if (SettingsPrefs.isForumEnabled(SettingActivity.this)
				&& SkinUtils.getSkinName(SettingActivity.this).equals("")) {
			SettingItem forumItem = new SettingItem();
			forumItem.setType(0);
			forumItem.setTitleRes(R.string.set_forum);
			forumItem.setTitle(getString(R.string.set_forum));
			forumItem.setIconRes(R.drawable.icon_setting_forum);
			items.add(forumItem);
		}

		SettingItem resetItem = new SettingItem();
		resetItem.setType(0);
		resetItem.setTitleRes(R.string.reset_app);
		resetItem.setTitle(getString(R.string.reset_app));
		resetItem.setIconRes(R.drawable.icon_setting_reset);
		items.add(resetItem);

		SettingItem privacyItem = new SettingItem();
		privacyItem.setType(0);
		privacyItem.setTitleRes(R.string.ad_privacy_policy);
		privacyItem.setTitle(getString(R.string.ad_privacy_policy));
		privacyItem.setIconRes(R.drawable.icon_policy);
		items.add(privacyItem);

		// The developer options row is added only in debug mode and has no icon.
		if (BaseApp.debugMode) {
			SettingItem developerItem = new SettingItem();
			developerItem.setType(0);
			developerItem.setTitleRes(R.string.set_developer_options);
			developerItem.setTitle(getString(R.string.set_developer_options));
			items.add(developerItem);
		}

		// The adapter holds the same items list, so this single notification shows all the changes
		// above.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Matches on the country code "ID", in any case, or on a language code beginning with "in". A
	 * null locale, or any exception while reading it, gives false.
	 */
	private boolean isExcludedRegion(Locale locale) {
		try{
			if(locale != null){
				String country = locale.getCountry();
				String language = locale.getLanguage();
				if(!TextUtils.isEmpty(country)){
					if(country.equalsIgnoreCase("ID")){
						return true;
					}
				}

				if(!TextUtils.isEmpty(language)){
					language = language.toLowerCase();
					// The language is lowercased first, so "IN" and "in" both match this prefix
					// test.
					if(language.startsWith("in")){
						return true;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
