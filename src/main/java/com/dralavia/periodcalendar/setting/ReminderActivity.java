/*
 * Builds the reminder settings screen and lets the user switch reminders on or off. Cycle
 * reminders (period, fertility, ovulation and period input) are read from a flag bit set. Medicine
 * reminders come from the stored pills, and a drink-water reminder is also shown. onCreate calls
 * findView, initData and initView in that order. It may first start a data load behind a progress
 * dialog, whose completion posts message 0 to the handler so the list is rebuilt. onResume
 * re-reads the flags and rebuilds only when needsRefresh is set, which each path that opens
 * another editing screen sets. refreshItems sorts rows into active and inactive buckets and
 * flattens them into the single list the adapter shows. Clicks either turn a reminder off in place
 * or open a setup screen to turn it on.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.notification.CycleSetDaysActivity;
import com.dralavia.periodcalendar.permission.PermissionGuideActivity;
import com.dralavia.periodcalendar.permission.PermissionHelper;
import com.dralavia.periodcalendar.pill.FrequencyModel;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.pill.notification.CommonSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.IUDSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.ImplantSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.PatchSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.PillSetDaysActivity;
import com.dralavia.periodcalendar.pill.notification.VRingSetDaysActivity;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.pill.PillNoteFormatter;

import com.dralavia.periodcalendar.adapter.SettingItemAdapter;

import me.ReminderScheduler;

import ne.AppConfig;
import ne.AppSessionState;

import oe.SettingsPrefs;
import unnamed.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import qe.AlertDialogCompat;
import qe.PillNameInputDialog;

import rf.AutoStartLauncher;
import rf.CycleTextUtil;
import rf.DataLoader;
import com.dralavia.periodcalendar.analytics.EventTracker;
import util.ToastUtil;

import tf.WidgetUpdater;

import com.dralavia.periodcalendar.analytics.ErrorReporter;

import com.dralavia.periodcalendar.model.SettingItem;

import xe.ReminderManager;

import ye.NotificationScheduler;
import unnamed.SettingsManager;

/**
 * Settings screen for all reminders, acting as its own list click listener so onItemClick can
 * dispatch on each row's key.
 */
public class ReminderActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Sorted by attachNotes; pill rows store their index in this list as their key, so the list
	 * must not change order between a rebuild and a click.
	 */
	private ArrayList<Pill> pills;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place so the adapter created in
	 * initData keeps pointing at the current rows.
	 */
	private ArrayList<SettingItem> listItems;
	/**
	 * Bucket lists refilled by each refreshItems call and then concatenated into listItems under
	 * section headers; contraceptivePillItems holds the inactive birth-control rows.
	 */
	private ArrayList<SettingItem> activeCycleItems;
	private ArrayList<SettingItem> inactiveCycleItems;
	private ArrayList<SettingItem> activePillItems;
	private ArrayList<SettingItem> contraceptivePillItems;
	private ArrayList<SettingItem> activeOtherPillItems;
	private ArrayList<SettingItem> inactiveOtherPillItems;
	private ArrayList<SettingItem> activeWaterItems;
	private ArrayList<SettingItem> inactiveWaterItems;
	private SettingItemAdapter adapter;
	/**
	 * Bit set of enabled cycle reminders: 0x1 period, 0x2 fertility, 0x4 ovulation, 0x40 period
	 * input; the same values 1, 2, 4 and 64 serve as reminder ids and as the set-days model extra.
	 */
	private int reminderFlags;
	/**
	 * True when the launching intent asked to return to MainActivity; back() then starts it before
	 * finishing.
	 */
	private boolean fromMain;
	private ViewStub topRightViewStub;
	/**
	 * Modes for showEnableDialog, choosing which settings the dialog names as needing to be turned
	 * on.
	 */
	private final int modeNone = 0;
	private final int modeSingle = 1;
	private final int modeDouble = 2;

	private ProgressDialog progressDialog;
	/**
	 * When true, pill rows are built as deletable rows instead of switch rows and the menu shows
	 * the undo action.
	 */
	private boolean deleteMode = false;
	/**
	 * Starts true so the first onResume builds the list; onCreate clears it while a data load is
	 * pending so the list is not built before the load finishes.
	 */
	private boolean needsRefresh = true;
	/**
	 * Decided in onCreate before initView runs, because initView reads it to decide whether to
	 * show the enable-reminder banner.
	 */
	private boolean showBannerAd;

	/**
	 * Created on the UI thread, so its messages are handled there; message 0 comes from the
	 * DataLoader callback in onCreate.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Left true, so the next onResume builds the list again, picking up
					// reminderFlags as they are then.
					needsRefresh = true;
					refreshItems();
					break;
			}
		}
	};

	@Override
	public void setTAG() {
		// TAG is passed as the event category in the EventTracker calls below.
		TAG = "提醒页面";
	}

	@Override
	public void findView() {
		listView = findViewById(R.id.setting_list);
		topRightViewStub = findViewById(R.id.top_right_view);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Defaults to false when the extra is absent, so back() then only finishes.
		fromMain = intent.getBooleanExtra("fromMain", false);

		pills = new ArrayList<>();

		listItems = new ArrayList<>();
		activeCycleItems = new ArrayList<>();
		inactiveCycleItems = new ArrayList<>();
		activePillItems = new ArrayList<>();
		contraceptivePillItems = new ArrayList<>();
		activeOtherPillItems = new ArrayList<>();
		inactiveOtherPillItems = new ArrayList<>();
		activeWaterItems = new ArrayList<>();
		inactiveWaterItems = new ArrayList<>();
		// The adapter holds listItems itself, so later changes only need notifyDataSetChanged.
		adapter = new SettingItemAdapter(this, listItems);
		listView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.set_reminders));
		listView.setOnItemClickListener(this);
		// Test group B users who have not opened the permission guide get a tappable underlined
		// link in the top-right stub; others may get the banner instead.
		if (SettingsStore.getReminderTestGroup(this).equals("B") && !AppConfig.isPermissionGuideShown(this)) {
			topRightViewStub.setLayoutResource(R.layout.setting_reminder_menu_tips);
			View view = topRightViewStub.inflate();
			TextView textView = view.findViewById(R.id.text_reminder_tips);
			textView.setText(Html.fromHtml("<u>"
					+ getString(R.string.cant_receive_reminders)
					+ "</u>"));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReminderActivity.this,
							PermissionGuideActivity.class);
					startActivity(intent);
					// Once the guide has been opened from here, this condition fails on later
					// launches and the link is no longer inflated.
					AppConfig.setPermissionGuideShown(ReminderActivity.this, true);
					EventTracker.getInstance().logEvent(ReminderActivity.this, TAG, "提醒不来", "");
				}
			});
		} else {
			// The banner goes in only when auto-start settings can actually be opened;
			// enable=false is forwarded to openAutoStartSettings when it is tapped.
			if (showBannerAd) {
				if (AutoStartLauncher.getInstance().canOpenAutoStart(this)) {
					showBannerAd(false);
					dontLoadBannerAd = true;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewCustom(R.layout.setting);
		// The banner is wanted only if the test group is empty or notification permission is
		// missing, the auto-start guide is supported, and the banner was not dismissed before.
		if (SettingsStore.getReminderTestGroup(this).equals("")
				|| !PermissionHelper.hasNotificationPermission(this)) {
			if (ReminderScheduler.getInstance().isAutoStartGuideSupported(this)) {
				if (!ReminderScheduler.getInstance().isBannerDismissed(this)) {
					showBannerAd = true;
				}
			}
		}
		// Set before initView runs, so the flag is already true whichever branch initView takes.
		dontLoadBannerAd = true;
		findView();
		initData();
		initView();
		// While a load is pending, needsRefresh is cleared so onResume skips building from data
		// not yet loaded. onFinish only posts message 0, so the dialog dismissal and rebuild run
		// on the handler's thread whatever thread calls onFinish.
		if (DataLoader.getInstance().needsLoading(this)) {
			needsRefresh = false;
			progressDialog = ProgressDialog.show(ReminderActivity.this, null, getString(R.string.loding));
			DataLoader.getInstance().load(this, new DataLoader.Callback() {
				@Override
				public void onFinish() {
					handler.sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * Menu item ids: 1 enters delete mode, 2 leaves it, 3 opens the permission guide.
	 * supportInvalidateOptionsMenu rebuilds this menu whenever deleteMode changes.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// The help icon appears only for test group B when notification permission is already
			// granted.
			if (SettingsStore.getReminderTestGroup(this).equals("B")
					&& PermissionHelper.hasNotificationPermission(this)) {
				MenuItem tipItem = menu.add(0, 3, 0,
						getString(R.string.cant_receive_reminders));
				tipItem.setIcon(R.drawable.vector_help_reminder);
				tipItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			// Only one of the delete and undo items is added, depending on the current mode.
			if (!deleteMode) {
				MenuItem deleteItem = menu.add(0, 1, 0,
						getString(R.string.delete));
				deleteItem.setIcon(R.drawable.ic_action_discard);
				deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				MenuItem cancelItem = menu.add(0, 2, 0,
						getString(R.string.delete));
				cancelItem.setIcon(R.drawable.ic_action_undo);
				cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		} catch (IndexOutOfBoundsException e) {
			// Failures while adding items are printed and ignored so the base menu is still
			// created.
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Delete mode changes both the menu icon and the pill row types, so the menu is
			// invalidated and the list is rebuilt.
			case 1:
				deleteMode = true;
				supportInvalidateOptionsMenu();
				refreshItems();
				return true;
			case 2:
				deleteMode = false;
				supportInvalidateOptionsMenu();
				refreshItems();
				// Cases 2 and 3 break instead of returning, so the base class still sees the
				// selection.
				break;
			case 3:
				Intent intent = new Intent(this, PermissionGuideActivity.class);
				startActivity(intent);
				EventTracker.getInstance().logEvent(this, TAG, "提醒不来", "");
				break;
			case android.R.id.home:
				// The toolbar home button takes the same path as the hardware back key.
				back();
				return true;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so back() can update the widget and perhaps reopen
		// MainActivity before finishing.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// 按back键
				back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds every row from storage; it can run many times, so each list is cleared first.
	 */
	private void refreshItems() {
		pills.clear();
		// Pills are reloaded for the current user. attachNotes then sets each status text and
		// sorts them, and this must happen before the loop below uses indexes as row keys.
		pills.addAll(AppConfig.pillDao.getPills(this, SettingsPrefs.getUserId(this)));
		attachNotes();

		listItems.clear();
		activeCycleItems.clear();
		inactiveCycleItems.clear();
		activePillItems.clear();
		contraceptivePillItems.clear();
		activeOtherPillItems.clear();
		inactiveOtherPillItems.clear();
		activeWaterItems.clear();
		inactiveWaterItems.clear();

		// -1 means unknown; if the JSON fails to parse or a key is missing, the value stays -1 and
		// the row falls back to its close-tip summary.
		int nextPeriodDays = -1;
		int nextOvulationDays = -1;
		int nextFertileDays = -1;
		try {
			String result = NotificationScheduler.getInstance().getNextDaysJson(this);
			JSONObject obj = new JSONObject(result);
			nextPeriodDays = obj.optInt("next_period_days", -1);
			nextOvulationDays = obj
					.optInt("next_ovulation_days", -1);
			nextFertileDays = obj.optInt("next_fertile_days", -1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Period row, checked when bit 0x1 is set. A day count of 0 shows today, a positive count
		// shows days left, and a negative count shows the close tip. For example, 3 days with an
		// English locale gives next period, " - 3 ", then the lowercased days-left plural text.
		SettingItem settingItem = new SettingItem();
		settingItem.setType(1);
		settingItem.setKey((R.string.period_alert));
		settingItem.setTitle(getString(R.string.period_alert));
		if ((reminderFlags & 0x1) == 0x1) {
			settingItem.setChecked(true);
			if (nextPeriodDays == 0) {
				settingItem.setSummary(getString(R.string.main_next_period) + " - "
						+ getString(R.string.today));
			} else if (nextPeriodDays > 0) {
				// For these languages, the plural resource chosen by getPluralRes gets the day
				// count as a format argument, and the whole phrase is lowercased; for other
				// languages the number is prepended to the lowercased resource text.
				String language = locale.getLanguage().toLowerCase();
				if (language.equals("ru") || language.equals("es") || language.equals("pt")
						|| language.equals("ja") || language.equals("th")
						|| language.equals("hr") || language.equals("uk")
						|| language.equals("sk")) {
					settingItem
							.setSummary(getString(R.string.main_next_period)
									+ " - "
									+ getString(
									CycleTextUtil.getPluralRes(this, nextPeriodDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2),
									String.valueOf(nextPeriodDays))
									.toLowerCase());
				} else
					settingItem.setSummary(getString(R.string.main_next_period) + " - "
							+ nextPeriodDays
							+ " "
							+ getString(CycleTextUtil.getPluralRes(this, nextPeriodDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2))
							.toLowerCase());
			} else {
				settingItem.setSummary(getString(R.string.period_close_tip));
			}
			activeCycleItems.add(settingItem);
		} else {
			settingItem.setSummary(getString(R.string.period_close_tip));
			inactiveCycleItems.add(settingItem);
		}

		// Fertility row follows the same rules using bit 0x2 and the next_fertile_days value.
		settingItem = new SettingItem();
		settingItem.setType(1);
		settingItem.setKey(R.string.fertility_alert);
		settingItem.setTitle(getString(R.string.fertility_alert));
		if ((reminderFlags & 0x2) == 0x2) {
			settingItem.setChecked(true);
			if (nextFertileDays == 0) {
				settingItem.setSummary(getString(R.string.main_next_fertile) + " - "
						+ getString(R.string.today));
			} else if (nextFertileDays > 0) {
				String language = locale.getLanguage().toLowerCase();
				if (language.equals("ru") || language.equals("es") || language.equals("pt")
						|| language.equals("ja") || language.equals("th")
						|| language.equals("hr") || language.equals("uk")
						|| language.equals("sk")) {
					settingItem
							.setSummary(getString(R.string.main_next_fertile)
									+ " - "
									+ getString(CycleTextUtil.getPluralRes(this, nextFertileDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2),
									String.valueOf(nextFertileDays))
									.toLowerCase());
				} else
					settingItem
							.setSummary(getString(R.string.main_next_fertile)
									+ " - "
									+ nextFertileDays
									+ " "
									+ getString(CycleTextUtil.getPluralRes(this, nextFertileDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2))
									.toLowerCase());
			} else {
				settingItem.setSummary(getString(R.string.fertile_close_tip));
			}
			activeCycleItems.add(settingItem);
		} else {
			settingItem.setSummary(getString(R.string.fertile_close_tip));
			inactiveCycleItems.add(settingItem);
		}

		// Ovulation row follows the same rules using bit 0x4 and the next_ovulation_days value.
		settingItem = new SettingItem();
		settingItem.setType(1);
		settingItem.setKey(R.string.ovulation_alert);
		settingItem.setTitle(getString(R.string.ovulation_alert));
		if ((reminderFlags & 0x4) == 0x4) {
			settingItem.setChecked(true);
			if (nextOvulationDays == 0) {
				settingItem.setSummary(getString(R.string.next_ovulation)
						+ " - " + getString(R.string.today));
			} else if (nextOvulationDays > 0) {
				String language = locale.getLanguage().toLowerCase();
				if (language.equals("ru") || language.equals("es") || language.equals("pt")
						|| language.equals("ja") || language.equals("th")
						|| language.equals("hr") || language.equals("uk")
						|| language.equals("sk")) {
					settingItem
							.setSummary(getString(R.string.next_ovulation)
									+ " - "
									+ getString(CycleTextUtil.getPluralRes(this, nextOvulationDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2),
									String.valueOf(nextOvulationDays))
									.toLowerCase());
				} else
					settingItem
							.setSummary(getString(R.string.next_ovulation)
									+ " - "
									+ nextOvulationDays
									+ " "
									+ getString(CycleTextUtil.getPluralRes(this, nextOvulationDays, R.string.main_days_left_1, R.string.main_days_left, R.string.main_days_left_2))
									.toLowerCase());
			} else {
				settingItem.setSummary(getString(R.string.ovulation_close_tip));
			}
			activeCycleItems.add(settingItem);
		} else {
			settingItem.setSummary(getString(R.string.ovulation_close_tip));
			inactiveCycleItems.add(settingItem);
		}

		// Period-input row: the summary is the same tip whether it is on or off; only bit 0x40
		// decides the bucket.
		settingItem = new SettingItem();
		settingItem.setType(1);
		settingItem.setKey(R.string.period_input_reminder_title);
		settingItem.setTitle(getString(R.string.period_input_reminder_title));
		settingItem.setSummary(getString(R.string.period_input_tip));
		if ((reminderFlags & 0x40) == 0x40) {
			settingItem.setChecked(true);
			activeCycleItems.add(settingItem);
		} else {
			inactiveCycleItems.add(settingItem);
		}

		// Classify 1 pills go through buildPillItem, which can return null and is then skipped;
		// all others use buildCommonPillItem. Any switch value other than 1 puts a row in an
		// inactive bucket.
		for (int i = 0; i < pills.size(); i++) {
			Pill pill = pills.get(i);
			if (pill.getClassify() == 1) {
				SettingItem item = buildPillItem(pill);
				if (item == null) {
					continue;
				}
				// The key is the index into the sorted pills list, which onItemClick uses to find
				// the pill again.
				item.setKey(i);
				if (pill.getNotificationSwitch() == 1) {
					activePillItems.add(item);
				} else {
					contraceptivePillItems.add(item);
				}
			} else {
				SettingItem item = buildCommonPillItem(pill);
				if (item == null) {
					continue;
				}
				item.setKey(i);
				if (pill.getNotificationSwitch() == 1) {
					activeOtherPillItems.add(item);
				} else {
					inactiveOtherPillItems.add(item);
				}

			}

		}

		if (AppConfig.isDrinkWaterEnabled(this)) {
			settingItem = new SettingItem();
			settingItem.setType(1);
			settingItem.setKey((R.string.drink_water));
			settingItem.setTitle(getString(R.string.drink_water));
			String settingJson = AppConfig.getDrinkWaterSetting(this);
			// With the defaults 1000 and 2100 the summary runs from 10:00 to 21:00; optInt keeps a
			// default when its key is missing, and a parse error keeps both.
			int startTime = 1000;
			int endTime = 2100;
			if (!settingJson.equals("")) {
				try {
					JSONObject object = new JSONObject(settingJson);
					startTime = object.optInt("startTime", 1000);
					endTime = object.optInt("endTime", 2100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// times are stored as hour * 100 + minute
			int startHour = startTime / 100;
			// For example, 1030 splits into hour 10 and minute 30.
			int startMinute = startTime % 100;
			int endHour = endTime / 100;
			int endMinute = endTime % 100;
			settingItem.setSummary(AppConfig.dateFormatter.formatTime(this, startHour, startMinute)
					+ "-" + AppConfig.dateFormatter.formatTime(this, endHour, endMinute));
			settingItem.setChecked(true);
			activeWaterItems.add(settingItem);
		} else {
			settingItem = new SettingItem();
			settingItem.setType(1);
			settingItem.setKey((R.string.drink_water));
			settingItem.setTitle(getString(R.string.drink_water));
			settingItem.setChecked(false);
			inactiveWaterItems.add(settingItem);
		}

		// The active section is drawn as a type 5 header, then pill, other-medicine, cycle and
		// water rows in that order, and a type 7 closing item. The last row before the closing
		// item hides its divider.
		if (activeCycleItems.size() != 0 || activePillItems.size() != 0
				|| activeOtherPillItems.size() != 0
				|| activeWaterItems.size() != 0) {
			SettingItem activeItem = new SettingItem();
			activeItem.setType(5);
			activeItem.setKey((R.string.active));
			activeItem.setTitle(getString(R.string.active));
			listItems.add(activeItem);

			listItems.addAll(activePillItems);
			listItems.addAll(activeOtherPillItems);
			listItems.addAll(activeCycleItems);
			listItems.addAll(activeWaterItems);

			listItems.get(listItems.size() - 1).setShowDivider(false);

			SettingItem bottomItem = new SettingItem();
			bottomItem.setType(7);
			listItems.add(bottomItem);
		}

		// The add row always sits between the active and inactive sections, and its key routes
		// clicks to addPill.
		SettingItem addItem = new SettingItem();
		addItem.setType(4);
		addItem.setIcon(R.drawable.ic_action_new_dark);
		addItem.setKey(R.string.add_pill_title);
		addItem.setTitle(getString(R.string.add_pill_title));
		addItem.setShowDivider(false);
		listItems.add(addItem);

		// Inactive birth-control rows count toward showing this header only when the birth-control
		// setting is on, matching the sub-section test just below.
		if ((SettingsPrefs.isBirthControlEnabled(this) && contraceptivePillItems.size() != 0)
				|| inactiveCycleItems.size() != 0
				|| inactiveOtherPillItems.size() != 0
				|| inactiveWaterItems.size() != 0) {
			SettingItem bottomItem = new SettingItem();
			bottomItem.setType(5);
			bottomItem.setKey(R.string.inactive);
			bottomItem.setTitle(getString(R.string.inactive));
			// Tapping the header title opens the pill reminder tip only for locales AppConfig
			// flags as needing it.
			if (AppConfig.needsPillReminderTip(locale)) bottomItem.setOnTitleClickListener(new SettingItem.ClickListener() {
				@Override
				public void onClick() {
					showPillReminderTip();
				}
			});
			listItems.add(bottomItem);
		}
		// Each inactive sub-section gets its own header, and its last row hides its divider.
		if (SettingsPrefs.isBirthControlEnabled(this) && contraceptivePillItems.size() != 0) {
			SettingItem contraceptiveItem = new SettingItem();
			contraceptiveItem.setType(5);
			contraceptiveItem.setKey(R.string.contraceptive_medicine);
			contraceptiveItem.setTitle(getString(R.string.contraceptive_medicine));
			listItems.add(contraceptiveItem);

			listItems.addAll(contraceptivePillItems);

			listItems.get(listItems.size() - 1).setShowDivider(false);
		}

		if (inactiveCycleItems.size() != 0) {
			SettingItem cycleItem = new SettingItem();
			cycleItem.setType(5);
			cycleItem.setKey(R.string.cycle_reminder_title);
			cycleItem.setTitle(getString(R.string.cycle_reminder_title));
			listItems.add(cycleItem);
			listItems.addAll(inactiveCycleItems);

			listItems.get(listItems.size() - 1).setShowDivider(false);
		}

		if (inactiveOtherPillItems.size() != 0) {
			SettingItem otherPillItem = new SettingItem();
			otherPillItem.setType(5);
			otherPillItem.setKey(R.string.other_medicine);
			otherPillItem.setTitle(getString(R.string.other_medicine));
			listItems.add(otherPillItem);

			listItems.addAll(inactiveOtherPillItems);

			listItems.get(listItems.size() - 1).setShowDivider(false);
		}
		if (inactiveWaterItems.size() != 0) {
			SettingItem waterItem = new SettingItem();
			waterItem.setType(5);
			waterItem.setKey(R.string.life_style);
			waterItem.setTitle(getString(R.string.life_style));
			listItems.add(waterItem);
			listItems.addAll(inactiveWaterItems);

			listItems.get(listItems.size() - 1).setShowDivider(false);
		}

		// Only the backing list changed, so one notify redraws every section.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null when the birth-control setting is off or the pill id is negative, and the
	 * caller then skips the pill. Each known type is wrapped in its subclass to read the reminder
	 * hour and minute; other types, including 13, leave the time text empty.
	 */
	private SettingItem buildPillItem(final Pill pill) {
		SettingItem settingItem = null;
		if (SettingsPrefs.isBirthControlEnabled(this)) {
			if (pill.getId() >= 0) {
				settingItem = new SettingItem();
				String pillTip = "";
				switch (pill.getPillType()) {
					case 3:
						Pill pill3 = new PillBirthControl(pill);
						pillTip = AppConfig.dateFormatter.formatTime(this, pill3.getHour(),
								pill3.getMinute());
						break;
					case 9:
						Pill pill4 = new PillInjection(pill);
						pillTip = AppConfig.dateFormatter.formatTime(this, pill4.getHour(),
								pill4.getMinute());
						break;
					case 5:
						Pill pill1 = new PillVRing(pill);
						pillTip = AppConfig.dateFormatter.formatTime(this, pill1.getHour(),
								pill1.getMinute());
						break;
					case 7:
						Pill pill2 = new PillPatch(pill);
						pillTip = AppConfig.dateFormatter.formatTime(this, pill2.getHour(),
								pill2.getMinute());
						break;
					case 11:
						Pill pill5 = new PillIUD(pill);
						pillTip = AppConfig.dateFormatter.formatTime(this, pill5.getHour(),
								pill5.getMinute());
						break;
					default:
						break;
				}

				// In normal mode the row is a switch that is checked when the switch value is 1;
				// in delete mode it becomes a type 4 row with a discard icon and a delete action.
				if (!deleteMode) {
					settingItem.setType(1);
					settingItem
							.setChecked(pill.getNotificationSwitch() == 1 ? true : false);
				} else {
					settingItem.setDeletable(true);
					settingItem.setType(4);
					settingItem.setIcon(R.drawable.ic_action_discard_dark);
					settingItem.setOnDeleteListener(new SettingItem.DeleteListener() {
						@Override
						public void onDelete(int index) {
							// Deleting marks the switch as 2 and saves it instead of removing the
							// record. It then cancels the reminder whose id is the pill id plus
							// 20000000, so id 15 gives "20000015", and rebuilds the list.
							pill.setNotificationSwitch(2);
							EventTracker.getInstance().logEvent(ReminderActivity.this, TAG, "删除提醒", "");
							AppConfig.pillDao.updatePill(ReminderActivity.this, pill);
							// pill reminders are keyed by the pill id offset by 20000000
							ReminderManager.getInstance().removeReminder(ReminderActivity.this,
									String.valueOf(pill.getId() + 20000000L));
							refreshItems();
						}
					});
				}

				// The title is the reminder time followed by the name; the summary is the status
				// text set by attachNotes.
				settingItem.setTitle(pillTip + " "
						+ pill.getName());
				settingItem.setSummary(pill.getStatusText());
			}
		}
		return settingItem;
	}

	/**
	 * Builds a row for a non-contraceptive medicine. With exactly one reminder time, the title is
	 * "time name" and the repeat text goes into the summary. With several times, the title is the
	 * name, the summary is the joined times, and the repeat text goes into the detail. For
	 * example, 08:00 and 20:00 with a daily repeat give a name title, the summary "08:00, 20:00",
	 * and the everyday text as detail.
	 */
	private SettingItem buildCommonPillItem(Pill pill) {
		SettingItem settingItem = new SettingItem();
		String pillName;
		String pillTip;
		String tipDay = "";
		boolean addName = false;
		PillCommon common = new PillCommon(pill);
		if (common.getRepeat() != 5) {
			StringBuffer tip = new StringBuffer();
			// Times are joined with ", "; an empty frequency list gives an empty string, so
			// addName stays false and no summary is set.
			for (int j = 0; j <= (common.getFrequencyList().size() - 1); j++) {
				if (j != 0) {
					tip.append(", ");
				}
				FrequencyModel frequencyModel = (FrequencyModel) common.getFrequencyList().get(j);
				tip.append(AppConfig.dateFormatter.formatTime(this, frequencyModel.getHour(),
						frequencyModel.getMinute()));

			}
			if ((common.getFrequencyList().size() - 1) == 0) {
				addName = true;
			}
			if (addName) {
				pillName = tip.toString() + " "
						+ pill.getName();
				pillTip = "";
			} else {
				pillName = pill.getName();
				pillTip = tip.toString();
			}

		} else {
			// Repeat 5 uses the take-as-needed text; both the wrapper and the in-memory pill get
			// switch 0, so the row shows unchecked and a click opens the editor.
			addName = false;
			pillName = pill.getName();
			common.setNotificationSwitch(0);
			pill.setNotificationSwitch(0);
			pillTip = "";
		}
		switch (common.getRepeat()) {
			case 1:
				if (addName) {
					pillTip = getString(R.string.occur_everyday);
				} else {
					tipDay = getString(R.string.occur_everyday);
				}
				break;
			// Weekly repeat: interval values 0 to 6 map to Sunday through Saturday, joined with
			// ","; for example, [1, 3] gives Monday,Wednesday inside the week detail text.
			case 2:
				StringBuffer tip = new StringBuffer();
				for (int j = 0; j < common.getRepeatIntervals()
						.size(); j++) {
					switch ((Integer) common.getRepeatIntervals()
							.get(j)) {
						case 0:
							tip.append(getString(R.string.sunday));
							break;
						case 1:
							tip.append(getString(R.string.monday));
							break;
						case 2:
							tip.append(getString(R.string.tuesday));
							break;
						case 3:
							tip.append(getString(R.string.wednesday));
							break;
						case 4:
							tip.append(getString(R.string.thursday));
							break;
						case 5:
							tip.append(getString(R.string.friday));
							break;
						case 6:
							tip.append(getString(R.string.saturday));
							break;

						default:
							break;
					}

					if (j != common.getRepeatIntervals()
							.size() - 1) {
						tip.append(",");
					}
				}
				if (addName) {
					pillTip = getString(R.string.repeat_week_detail, tip.toString());
				} else {
					tipDay = getString(R.string.repeat_week_detail, tip.toString());
				}
				break;
			// Monthly repeat: the day numbers are joined with "," after a leading space, for
			// example " 1,15".
			case 4:
				StringBuffer tip2 = new StringBuffer();
				tip2.append(" ");
				for (int j = 0; j < common.getRepeatIntervals()
						.size(); j++) {
					tip2.append(
							common.getRepeatIntervals()
									.get(j));
					if (j != common.getRepeatIntervals()
							.size() - 1) {
						tip2.append(",");
					}
				}
				if (addName) {
					pillTip = getString(R.string.repeat_month_detail, tip2.toString());
				} else {
					tipDay = getString(R.string.repeat_month_detail, tip2.toString());
				}
				break;
			// Every-N-days repeat reads only the first interval; 1 uses its own wording, and any
			// other N is passed as the format argument.
			case 3:
				if (common.getRepeatIntervals()
						.size() > 0) {
					int days = (Integer) common.getRepeatIntervals()
							.get(0);
					if (days == 1) {
						if (addName) {
							pillTip = getString(R.string.remind_every_day_tip);
						} else {
							tipDay = getString(R.string.remind_every_day_tip);
						}
					} else {
						if (addName) {
							pillTip = getString(R.string.remind_every_day_tips, days);
						} else {
							tipDay = getString(R.string.remind_every_day_tips, days);
						}
					}

				}

				break;
			case 5:
				pillTip = getString(R.string.take_as_need);
				break;
			default:
				break;
		}
		// An end date of 0 means none. An end date before today replaces the summary with the
		// finish text and clears the detail, overriding any repeat text set above.
		if (common.getEndDate() != 0 && common.getEndDate() < AppConfig.dateFormatter.getToday()) {
			pillTip = this.getString(R.string.finish);
			tipDay = "";
		}

		if (!deleteMode) {
			settingItem.setType(1);
			settingItem
					.setChecked(pill.getNotificationSwitch() == 1 ? true : false);
		} else {
			settingItem.setDeletable(true);
			settingItem.setType(4);
			settingItem.setIcon(R.drawable.ic_action_discard_dark);
			settingItem.setOnDeleteListener(new SettingItem.DeleteListener() {
				@Override
				public void onDelete(int index) {
					// Same delete behaviour as the contraceptive rows: switch value 2, save,
					// cancel the offset reminder id, rebuild.
					pill.setNotificationSwitch(2);
					EventTracker.getInstance().logEvent(ReminderActivity.this, TAG, "删除提醒", "");
					AppConfig.pillDao.updatePill(ReminderActivity.this, pill);
					ReminderManager.getInstance().removeReminder(ReminderActivity.this,
							String.valueOf(pill.getId() + 20000000L));
					refreshItems();
				}
			});
		}

		settingItem.setTitle(pillName);
		// Empty texts are skipped, so the summary and detail stay unset instead of being set to
		// blank strings.
		if (!pillTip.equals("")) {
			settingItem.setSummary(pillTip);
		}
		if (!tipDay.equals("")) {
			settingItem.setDetail(tipDay);
		}

		return settingItem;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Flags are re-read on every resume because the set-days screens can change them, and they
		// must be current before refreshItems reads them.
		reminderFlags = SettingsPrefs.getReminderFlags(this);
		if (needsRefresh) {
			refreshItems();
			needsRefresh = false;
		}

		// One-shot flag set by markNotificationHint after a first pill is added; it is cleared
		// only when the test-group or permission condition holds.
		if (AppSessionState.getInstance().showAutoStartGuide) {
			if (SettingsStore.getReminderTestGroup(this).equals("")
					|| !PermissionHelper.hasNotificationPermission(this)) {
				AppSessionState.getInstance().showAutoStartGuide = false;
				// Auto-start settings open only if the guide is supported, auto-start is not yet
				// set, and the settings page can be opened; the banner is then shown with
				// enable=true.
				if (ReminderScheduler.getInstance().isAutoStartGuideSupported(this)
						&& !ReminderScheduler.getInstance().isAutoStartSet(this)
						&& AutoStartLauncher.getInstance().canOpenAutoStart(this)) {
					AutoStartLauncher.getInstance().openAutoStartSettings(this, new AutoStartLauncher.Listener() {
						@Override
						public void onResult(boolean showAd) {
							if (showAd) {
								if (ad_layout != null) {
									ad_layout.removeAllViews();
								}
							}
						}
					}, true);
					showBannerAd(true);
					EventTracker.getInstance().logEvent(this, "通知问题", "自启设置", "reminder");
				}
			}
		}
		// Another one-shot flag: the banner is shown again, with enable true only while auto-start
		// is still not set.
		if (AppSessionState.getInstance().showReminderBanner) {
			AppSessionState.getInstance().showReminderBanner = false;
			showBannerAd(!ReminderScheduler.getInstance().isAutoStartSet(this));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		// Header views are subtracted so the position indexes listItems; positions past its end
		// are ignored.
		int itemPosition = position - listView.getHeaderViewsCount();
		if (itemPosition >= listItems.size()) {
			return;
		}
		SettingItem settingItem = listItems.get(itemPosition);
		// Fixed rows use string resource ids as keys, and pill rows use their index in pills; the
		// branches below test the fixed keys first.
		int position2 = settingItem.getKey();
		if (position2 == R.string.period_alert) {
			// Every cycle reminder needs future periods turned on, so the enable dialog is shown
			// instead of toggling.
			if (!SettingsPrefs.isFuturePeriodEnabled(this)) {
				showEnableDialog(modeNone);
			} else {
				if ((reminderFlags & 0x1) == 0x1) {
					// Subtracting is correct only because the bit was just tested as set. For
					// example, flags 0x45 with period on become 0x44, and reminder "1" is
					// cancelled. The row is updated in place without a rebuild.
					reminderFlags -= 0x1;
					SettingsPrefs.setReminderFlags(this, reminderFlags);
					settingItem.setChecked(false);
					settingItem
							.setSummary(getString(R.string.period_close_tip));
					adapter.notifyDataSetChanged();
					WidgetUpdater.updateCycle(this);
					ReminderManager.getInstance().removeReminder(this,
							String.valueOf(1));
				} else {
					// Turning on opens the set-days screen, which registers the reminder;
					// markPeriodAlertSet runs in both the on and off paths.
					openSetDays(1);
				}
				SettingsPrefs.markPeriodAlertSet(this);
			}

		} else if (position2 == R.string.fertility_alert) {
			if (!SettingsPrefs.isFuturePeriodEnabled(this)) {
				showEnableDialog(modeNone);
			} else if (!SettingsPrefs.isOvulationEnabled(this)) {
				showEnableDialog(modeSingle);
			} else {
				if ((reminderFlags & 0x2) == 0x2) {
					reminderFlags -= 0x2;
					SettingsPrefs.setReminderFlags(this, reminderFlags);
					settingItem.setChecked(false);
					settingItem
							.setSummary(getString(R.string.fertile_close_tip));
					adapter.notifyDataSetChanged();
					WidgetUpdater.updateCycle(this);
					ReminderManager.getInstance().removeReminder(this,
							String.valueOf(2));
				} else {
					openSetDays(2);
				}
				SettingsPrefs.markFertilityAlertSet(this);
			}

		} else if (position2 == R.string.ovulation_alert) {
			if (!SettingsPrefs.isFuturePeriodEnabled(this)) {
				showEnableDialog(modeNone);
			} else if (!SettingsPrefs.isOvulationEnabled(this)) {
				showEnableDialog(modeSingle);
			} else {
				if ((reminderFlags & 0x4) == 0x4) {
					// For example, flags 0x45 become 0x41 when ovulation is turned off, and
					// reminder "4" is cancelled.
					reminderFlags -= 0x4;
					SettingsPrefs.setReminderFlags(this, reminderFlags);
					settingItem.setChecked(false);
					settingItem
							.setSummary(getString(R.string.ovulation_close_tip));
					adapter.notifyDataSetChanged();
					WidgetUpdater.updateCycle(this);
					ReminderManager.getInstance().removeReminder(this,
							String.valueOf(4));
				} else {
					openSetDays(4);
				}
				SettingsPrefs.markOvulationAlertSet(this);
			}
		} else if (position2 == R.string.period_input_reminder_title) {
			if (!SettingsPrefs.isFuturePeriodEnabled(this)) {
				showEnableDialog(modeNone);
			} else {
				if ((reminderFlags & 0x40) == 0x40) {
					// The period-input summary never changes, so only the check state is updated
					// here.
					reminderFlags -= 0x40;
					SettingsPrefs.setReminderFlags(this, reminderFlags);
					settingItem.setChecked(false);
					adapter.notifyDataSetChanged();
					WidgetUpdater.updateCycle(this);
					ReminderManager.getInstance().removeReminder(this,
							String.valueOf(64));
				} else {
					openSetDays(64);
				}
				SettingsPrefs.markPeriodInputAlertSet(this);
			}
		} else if (position2 == R.string.add_pill_title) {
			addPill();
		} else if (position2 == R.string.drink_water) {
			// Turning water off takes effect at once and refreshes the settings and widget;
			// turning it on goes through WaterSettingActivity, with a rebuild on return.
			if (AppConfig.isDrinkWaterEnabled(this)) {
				AppConfig.setDrinkWaterEnabled(this, false);
				SettingsManager.getInstance().update(this, true);
				WidgetUpdater.updateDrinkWater(this);
				settingItem.setChecked(false);
				settingItem.setSummary("");
				adapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(this, WaterSettingActivity.class);
				startActivity(intent);
				needsRefresh = true;
			}

		} else if (position2 < 0 || position2 >= pills.size()) {
			return;
		} else {
			Pill pill = pills.get(position2);
			// An off pill is turned on through its editor; any other switch value turns it off at
			// once and cancels its offset reminder id.
			if (pill.getNotificationSwitch() == 0) {
				openPillEditor(pill, false);
			} else {
				pill.setNotificationSwitch(0);
				settingItem.setChecked(false);
				AppConfig.pillDao.updatePill(this, pill);
				WidgetUpdater.updatePill(ReminderActivity.this);
				adapter.notifyDataSetChanged();
				ReminderManager.getInstance().removeReminder(this, String.valueOf(pill.getId() + 20000000L));
			}
		}
	}

	/**
	 * Maps a flag value to the row title and registers a reminder with the flag value as its id
	 * before opening the set-days screen for that model. Values other than 1, 2, 4 and 64 do
	 * nothing.
	 */
	private void openSetDays(int type) {
		int messageId = -1;

		switch (type) {
			case 1:
				messageId = R.string.period_alert;
				break;
			case 2:
				messageId = R.string.fertility_alert;
				break;
			case 4:
				messageId = R.string.ovulation_alert;
				break;
			case 64:
				messageId = R.string.period_input_reminder_title;
				break;
			default:
				break;
		}
		if (messageId != -1) {
			ReminderManager.getInstance().addReminder(this, getString(messageId), String.valueOf(type));
			needsRefresh = true;
			Intent intent = new Intent(this, CycleSetDaysActivity.class);
			intent.putExtra("model", type);
			startActivity(intent);
		}

	}

	/**
	 * Refreshes the pill widget on every exit from this screen.
	 */
	private void back() {
		WidgetUpdater.updatePill(this);
		if (fromMain) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	/**
	 * The chosen setting names are wrapped in red font tags and rendered through Html.fromHtml.
	 * Turn on opens ShowHideOptionActivity, and cancel only closes the dialog.
	 */
	private void showEnableDialog(int type) {
		AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
		String messageText = "";
		builder.setTitle(getString(R.string.tip));
		switch (type) {
			case modeNone:
				messageText = getString(
						R.string.enable_tip,
						"<font color=\"red\">"
								+ getString(R.string.future_period)
								+ "</font>");
				break;
			case modeSingle:
				messageText = getString(
						R.string.enable_tip,
						"<font color=\"red\">"
								+ getString(R.string.set_has_ovulation)
								+ "</font>");
				break;
			case modeDouble:
				messageText = getString(
						R.string.enable_tip,
						"<font color=\"red\">"
								+ getString(R.string.set_has_ovulation)
								+ "</font>"
								+ ", "
								+ "<font color=\"red\">"
								+ getString(R.string.future_period)
								+ "</font>");
				break;
			default:
				break;
		}
		if (!messageText.equals("")) {
			builder.setMessage(Html.fromHtml(messageText));
		}
		builder.setPositiveButton(getString(R.string.turn_on), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ReminderActivity.this,
						ShowHideOptionActivity.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Replaces whatever is in the base-class ad_layout with the enable-reminder banner, at full
	 * width and wrapped height; if the layout is missing it returns. The enable value is forwarded
	 * to openAutoStartSettings on tap, and a true result clears the banner.
	 */
	private void showBannerAd(final boolean enable) {
		ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		if (ad_layout == null)
			return;
		ad_layout.setVisibility(View.VISIBLE);
		ad_layout.removeAllViews();
		ViewGroup.LayoutParams params = ad_layout.getLayoutParams();
		if (params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			ad_layout.setLayoutParams(params);
		}
		View banner = LayoutInflater.from(this).inflate(R.layout.banner_enable_reminder, null);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AutoStartLauncher.getInstance().openAutoStartSettings(ReminderActivity.this, new AutoStartLauncher.Listener() {
					@Override
					public void onResult(boolean showAd) {
						if (showAd) {
							if (ad_layout != null) {
								ad_layout.removeAllViews();
							}
						}
					}
				}, enable);
				EventTracker.getInstance().logEvent(ReminderActivity.this, "通知问题", "自启设置", "reminder");
			}
		});
		ad_layout.addView(banner);
		// Logged each time the banner is shown, separately from the event logged when it is
		// tapped.
		EventTracker.getInstance().logEvent(this, "通知问题", "提示用户off", "reminder");
	}

	/**
	 * Names must not match an existing pill exactly; equals is case-sensitive and checks only the
	 * pills loaded by the last rebuild. Dialog type 1 becomes classify 0 and every other type
	 * classify 1, and the new pill starts switched off in its editor.
	 */
	private void addPill() {
		new PillNameInputDialog().show(ReminderActivity.this, new PillNameInputDialog.Callback() {
			@Override
			public void onConfirm(int type, String name) {
				for (int i = 0; i < pills.size(); i++) {
					Pill pill = pills.get(i);
					if (pill.getName()
							.equals(name)) {
						ToastUtil.show(new WeakReference<>(ReminderActivity.this),
								ReminderActivity.this.getString(R.string.has_exsit, name), "显示toast/药品输入页/药品已经存在");
						return;
					}
				}
				// Called before insertPill, so the pill count it checks does not yet include the
				// new pill.
				markNotificationHint();
				Pill pill = new Pill();
				pill.setUid(SettingsPrefs.getUserId(ReminderActivity.this));
				pill.setDate(System.currentTimeMillis());
				pill.setName(name);
				pill.setClassify(type == 1 ? 0 : 1);
				pill.setPillType(type);
				// The stored id returned by insertPill is kept on the pill before it is passed to
				// the editor.
				pill.setId(AppConfig.pillDao.insertPill(ReminderActivity.this, pill));
				pill.setNotificationSwitch(0);
				ReminderActivity.this.openPillEditor(pill, true);
			}
		}, TAG);
	}

	/**
	 * Sets the one-shot flag that onResume reads, only if auto-start is not set, the guide was not
	 * ignored, and countPills(this, -1) returns 0 or less.
	 */
	private void markNotificationHint() {
		if (!ReminderScheduler.getInstance().isAutoStartSet(this)) {
			if (!ReminderScheduler.getInstance().isGuideIgnored(this)) {
				if (AppConfig.pillDao.countPills(this, -1) <= 0) {
					AppSessionState.getInstance().showAutoStartGuide = true;
				}
			}
		}
	}

	/**
	 * Picks the editor from the classify value and pill type and passes the pill as "model".
	 * needsRefresh is set even when no editor matches, and then nothing is started.
	 */
	public void openPillEditor(Pill pill, boolean isNew) {
		Intent intent = new Intent();
		intent.putExtra("model", pill);
		intent.putExtra("pill_model", 0);
		needsRefresh = true;
		boolean left = false;
		switch (pill.getClassify()) {
			case 1:
				switch (pill.getPillType()) {
					case 3:
						intent.setClass(ReminderActivity.this, PillSetDaysActivity.class);
						left = true;
						break;
					case 5:
						intent.setClass(ReminderActivity.this, VRingSetDaysActivity.class);
						left = true;
						break;
					case 7:
						intent.setClass(ReminderActivity.this, PatchSetDaysActivity.class);
						left = true;
						break;
					case 9:
						intent.setClass(ReminderActivity.this, PatchSetDaysActivity.class);
						left = true;
						break;
					case 11:
						intent.setClass(ReminderActivity.this, IUDSetDaysActivity.class);
						left = true;
						break;
					case 13:
						intent.setClass(ReminderActivity.this, ImplantSetDaysActivity.class);
						left = true;
						break;
					default:
						break;
				}
				break;
			case 0:
				intent.setClass(ReminderActivity.this, CommonSetDaysActivity.class);
				left = true;
				break;

			default:
				break;
		}
		if (left) {
			// isNew is added only when an editor was chosen.
			intent.putExtra("isNew", isNew);
			startActivity(intent);
		}
	}

	/**
	 * Uses today's note, or an empty note if none exists, so every pill gets a status text before
	 * sorting.
	 */
	private void attachNotes() {

		long today = AppConfig.dateFormatter.getToday();
		NoteCompat note = AppConfig.noteDao.getNoteAt(this, today);
		if (note == null) {
			note = new NoteCompat();
		}

		for (int i = 0; i < pills.size(); i++) {
			Pill pill = pills.get(i);
			pill.setStatusText(PillNoteFormatter.describePill(this, pill, note, today));
		}

		Collections.sort(pills, new ReminderActivity.PillComparator());
	}

	/**
	 * Sorts classify 1 before 0 by comparing in reverse. Within classify 0, names are compared
	 * with a locale Collator; within other classify values, pill types are compared ascending. For
	 * example, types 3 and 7 come first, then "Aspirin" and "Iron".
	 */
	class PillComparator implements Comparator<Pill> {

		@Override
		public int compare(Pill left, Pill right) {
			if (left.getClassify() == right.getClassify()) {
				if (left.getClassify() == 0) {
					return Collator.getInstance(locale).compare(left.getName(), right.getName());
				} else {
					return Integer.valueOf(left.getPillType()).compareTo(Integer.valueOf(right.getPillType()));
				}
			} else {
				return Integer.valueOf(right.getClassify()).compareTo(Integer.valueOf(left.getClassify()));
			}
		}
	}

	/**
	 * Any failure while building or showing the dialog is passed to ErrorReporter instead of
	 * propagating.
	 */
	private void showPillReminderTip() {
		try {
			AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
			builder.setMessage(Html.fromHtml(getString(R.string.pill_reminder_tip)));
			builder.setPositiveButton(getString(R.string.ok), null);
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}
}
