/*
 * Shows the cycle reminder settings screen: four switches, each tied to one bit of the stored
 * notification mode (0x1 period, 0x2 fertility, 0x4 ovulation, 0x40 period input), and four rows
 * that open NotificationCycleSetDaysActivity with that same bit value as the "model" extra. A
 * switch click reads the mode, flips its own bit, stores it, redraws the switch and reschedules
 * alarms through AlarmScheduler. The click is refused with a tip dialog while a required setting
 * is off: future period for every switch, and ovulation as well for fertility and ovulation.
 * onResume rebuilds every switch, day label and cover from AppSettings each time the screen shows,
 * so values saved in the days screen appear on return.
 */
package com.dralavia.periodcalendar.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.AlarmScheduler;
import com.dralavia.periodcalendar.utils.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCycleReminderActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton rightButton;
	/**
	 * Each switch shows one mode bit; its look is set through AppSettings.setSwitchState from the
	 * stored mode, both on click and in onResume.
	 */
	Button periodSwitch;
	Button fertilitySwitch;
	Button ovulationSwitch;
	Button forecastPeriodSwitch;
	/**
	 * Day labels hold "N day(s) before/after" built from the reminder's stored JSON "day"; each
	 * stays hidden when no reminder is stored or its JSON fails to parse.
	 */
	TextView periodTime;
	TextView fertilityTime;
	TextView ovulationTime;
	TextView periodInputTime;
	/**
	 * Covers are laid over rows whose required setting is off; onResume decides which ones show.
	 */
	private ImageView periodCover;
	private ImageView fertilityCover;
	private ImageView ovulationCover;
	private ImageView periodInputCover;
	private RelativeLayout periodLayout;
	private RelativeLayout fertilityLayout;
	private RelativeLayout ovulationLayout;
	private RelativeLayout periodInputLayout;
	// tip types for the enable dialog
	private final int TIP_FUTURE_PERIOD = 0;
	/**
	 * The values 0, 1 and 2 must match the case labels in showEnableTip, which switches on the raw
	 * number.
	 */
	private final int TIP_OVULATION = 1;
	private final int TIP_BOTH = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_notification_cycle);
		// The analytics event is logged only when the user is new and this is the app's first
		// launch.
		if (AppSettings.isNewUser(this) && AppState.getInstance().firstLaunch) {
			Analytics.logEvent(this, "新用户/第一次使用打开/经期输入提醒页");
		}
		// This runs before any setting is read below, so the listeners and onResume see upgraded
		// notification settings whenever the stored version is not 1.
		if (AppSettings.getNotificationVersion(this) != 1) {
			AppSettings.upgradeNotificationSettings(this);
		}
		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		periodLayout = (RelativeLayout) this.findViewById(R.id.period_layout);
		fertilityLayout = (RelativeLayout) this.findViewById(R.id.fertility_layout);
		ovulationLayout = (RelativeLayout) this.findViewById(R.id.ovulation_layout);
		periodInputLayout = (RelativeLayout) this.findViewById(R.id.period_input_layout);
		periodSwitch = (Button) this.findViewById(R.id.period_switch);
		fertilitySwitch = (Button) this.findViewById(R.id.fertility_switch);
		ovulationSwitch = (Button) this.findViewById(R.id.ovulation_switch);
		forecastPeriodSwitch = (Button) this.findViewById(R.id.forecast_period_switch);
		periodTime = (TextView) this.findViewById(R.id.period_time);
		fertilityTime = (TextView) this.findViewById(R.id.fertility_time);
		ovulationTime = (TextView) this.findViewById(R.id.ovulation_time);
		periodInputTime = (TextView) this.findViewById(R.id.period_input_time);
		periodCover = (ImageView) this.findViewById(R.id.period_cover);
		fertilityCover = (ImageView) this.findViewById(R.id.fertility_cover);
		ovulationCover = (ImageView) this.findViewById(R.id.ovulation_cover);
		periodInputCover = (ImageView) this.findViewById(R.id.period_input_cover);
		initOnlyPad();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// leavePage runs before finish, the same order onKeyDown uses for the hardware
				// back key.
				leavePage();
				finish();
			}
		});
		titleText.setText(getString(R.string.notification));
		rightButton.setVisibility(View.GONE);
		// Each row passes its reminder's mode bit as the model: 1 period, 2 fertility, 4 ovulation
		// and 64 (0x40) period input; openSetDays ignores any other value.
		periodLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSetDays(1);
			}
		});
		fertilityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSetDays(2);
			}
		});
		ovulationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSetDays(4);
			}
		});
		periodInputLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openSetDays(64);
			}
		});
		periodSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While future period is off the mode is left unchanged and only the tip dialog
				// shows.
				if (!AppSettings.isFuturePeriodEnabled(NotificationCycleReminderActivity.this)) {
					showEnableTip(TIP_FUTURE_PERIOD);
					return;
				}
				int mode = AppSettings.getNotificationMode(NotificationCycleReminderActivity.this);
				// Only bit 0x1 is flipped and the others are kept: mode 0x5 (period and ovulation)
				// becomes 0x4, and 0x4 becomes 0x5.
				if ((mode & 0x1) == 0x1) {
					mode = mode & ~0x1;
				} else {
					mode = mode | 0x1;
				}
				AppSettings.setNotificationMode(NotificationCycleReminderActivity.this, mode);
				// The switch is drawn from the new stored mode, so what it shows always matches
				// what was saved.
				if ((mode & 0x1) == 0x1) {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, periodSwitch, true);
				} else {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, periodSwitch, false);
				}
				// Alarms are rescheduled after every toggle so they follow the stored mode at
				// once.
				AlarmScheduler.schedule(NotificationCycleReminderActivity.this);
			}
		});
		fertilitySwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean futurePeriod = AppSettings.isFuturePeriodEnabled(NotificationCycleReminderActivity.this);
				boolean ovulation = AppSettings.isOvulationEnabled(NotificationCycleReminderActivity.this);
				// Both settings are required. The tip picks the missing one: both off gives
				// TIP_BOTH, only ovulation off gives TIP_OVULATION, only future period off gives
				// TIP_FUTURE_PERIOD.
				if (!futurePeriod || !ovulation) {
					if (!futurePeriod && !ovulation) {
						showEnableTip(TIP_BOTH);
					} else if (!ovulation) {
						showEnableTip(TIP_OVULATION);
					} else {
						showEnableTip(TIP_FUTURE_PERIOD);
					}
					return;
				}
				int mode = AppSettings.getNotificationMode(NotificationCycleReminderActivity.this);
				// Toggles bit 0x2 the same way the period switch toggles 0x1.
				if ((mode & 0x2) == 0x2) {
					mode = mode & ~0x2;
				} else {
					mode = mode | 0x2;
				}
				AppSettings.setNotificationMode(NotificationCycleReminderActivity.this, mode);
				if ((mode & 0x2) == 0x2) {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, fertilitySwitch, true);
				} else {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, fertilitySwitch, false);
				}
				AlarmScheduler.schedule(NotificationCycleReminderActivity.this);
			}
		});
		ovulationSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean futurePeriod = AppSettings.isFuturePeriodEnabled(NotificationCycleReminderActivity.this);
				boolean ovulation = AppSettings.isOvulationEnabled(NotificationCycleReminderActivity.this);
				if (!futurePeriod || !ovulation) {
					if (!futurePeriod && !ovulation) {
						showEnableTip(TIP_BOTH);
					} else if (!ovulation) {
						showEnableTip(TIP_OVULATION);
					} else {
						showEnableTip(TIP_FUTURE_PERIOD);
					}
					return;
				}
				int mode = AppSettings.getNotificationMode(NotificationCycleReminderActivity.this);
				// Toggles bit 0x4 the same way the period switch toggles 0x1.
				if ((mode & 0x4) == 0x4) {
					mode = mode & ~0x4;
				} else {
					mode = mode | 0x4;
				}
				AppSettings.setNotificationMode(NotificationCycleReminderActivity.this, mode);
				if ((mode & 0x4) == 0x4) {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, ovulationSwitch, true);
				} else {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, ovulationSwitch, false);
				}
				AlarmScheduler.schedule(NotificationCycleReminderActivity.this);
			}
		});
		forecastPeriodSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppSettings.isFuturePeriodEnabled(NotificationCycleReminderActivity.this)) {
					showEnableTip(TIP_FUTURE_PERIOD);
					return;
				}
				int mode = AppSettings.getNotificationMode(NotificationCycleReminderActivity.this);
				// This switch owns bit 0x40, the value 64 that periodInputLayout passes to the
				// days screen; like the period switch it needs only future period.
				if ((mode & 0x40) == 0x40) {
					mode = mode & ~0x40;
				} else {
					mode = mode | 0x40;
				}
				AppSettings.setNotificationMode(NotificationCycleReminderActivity.this, mode);
				if ((mode & 0x40) == 0x40) {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, forecastPeriodSwitch, true);
				} else {
					AppSettings.setSwitchState(NotificationCycleReminderActivity.this, forecastPeriodSwitch, false);
				}
				AlarmScheduler.schedule(NotificationCycleReminderActivity.this);
			}
		});

	}

	/**
	 * Rebuilds the screen from storage each time it shows: every switch from the mode bits, every
	 * day label from its reminder JSON, then alarms, then the covers.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int mode = AppSettings.getNotificationMode(this);
		{
			if ((mode & 0x1) == 0x1) {
				AppSettings.setSwitchState(this, periodSwitch, true);
			} else {
				AppSettings.setSwitchState(this, periodSwitch, false);
			}
			// The label is hidden first, so it stays hidden when the reminder string is empty or
			// parsing fails.
			periodTime.setVisibility(View.GONE);
			if (!AppSettings.getPeriodReminder(this).equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(AppSettings.getPeriodReminder(this));
					int day = jsonObject.optInt("day", 0);
					String d;
					// The number goes in front of the wording: day 3 gives "3 " plus days_before,
					// and 0 or 1 gives day_before; a missing "day" key counts as 0.
					if (day > 1) {
						d = day + " " + getString(R.string.days_before);
					} else {
						d = day + " " + getString(R.string.day_before);
					}
					periodTime.setText(d);
					periodTime.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					// On a parse failure the exception is logged and the label stays hidden; the
					// switch keeps the state set above.
					Analytics.logException(this, "NotificationCycleReminderActivity1", e, true);
					e.printStackTrace();
				}
			}

		}
		{
			if ((mode & 0x2) == 0x2) {
				AppSettings.setSwitchState(this, fertilitySwitch, true);
			} else {
				AppSettings.setSwitchState(this, fertilitySwitch, false);
			}
			fertilityTime.setVisibility(View.GONE);
			if (!AppSettings.getFertilityReminder(this).equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(AppSettings.getFertilityReminder(this));
					int day = jsonObject.optInt("day", 0);
					String d;
					if (day > 1) {
						d = day + " " + getString(R.string.days_before);
					} else {
						d = day + " " + getString(R.string.day_before);
					}
					fertilityTime.setText(d);
					fertilityTime.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					Analytics.logException(this, "NotificationCycleReminderActivity2", e, true);
					e.printStackTrace();
				}
			}

		}
		{
			if ((mode & 0x4) == 0x4) {
				AppSettings.setSwitchState(this, ovulationSwitch, true);
			} else {
				AppSettings.setSwitchState(this, ovulationSwitch, false);
			}
			ovulationTime.setVisibility(View.GONE);
			if (!AppSettings.getOvulationReminder(this).equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(AppSettings.getOvulationReminder(this));
					int day = jsonObject.optInt("day", 0);
					String d;
					if (day > 1) {
						d = day + " " + getString(R.string.days_before);
					} else {
						d = day + " " + getString(R.string.day_before);
					}
					ovulationTime.setText(d);
					ovulationTime.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					Analytics.logException(this, "NotificationCycleReminderActivity3", e, true);
					e.printStackTrace();
				}
			}

		}
		{
			if ((mode & 0x40) == 0x40) {
				AppSettings.setSwitchState(this, forecastPeriodSwitch, true);
			} else {
				AppSettings.setSwitchState(this, forecastPeriodSwitch, false);
			}
			periodInputTime.setVisibility(View.GONE);
			if (!AppSettings.getPeriodInputReminder(this).equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(AppSettings.getPeriodInputReminder(this));
					int day = jsonObject.optInt("day", 0);
					String d;
					if (day > 1) {
						// This label uses the days_after or day_after format strings with the day
						// count as an argument, instead of putting the number in front.
						d = getString(R.string.days_after, day);
					} else {
						d = getString(R.string.day_after, day);
					}
					periodInputTime.setText(d);
					periodInputTime.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					Analytics.logException(this, "NotificationCycleReminderActivity4", e, true);
					e.printStackTrace();
				}
			}

		}

		// Alarms are rescheduled on every resume, which picks up reminders saved by the days
		// screen.
		AlarmScheduler.schedule(this);

		// Covers run after the labels and override them. With future period off, all four rows are
		// covered and their labels hidden, whatever is stored. With it on but ovulation off, only
		// fertility and ovulation are covered.
		if (!AppSettings.isFuturePeriodEnabled(this)) {
			periodCover.setVisibility(View.VISIBLE);
			periodTime.setVisibility(View.GONE);
			fertilityCover.setVisibility(View.VISIBLE);
			fertilityTime.setVisibility(View.GONE);
			ovulationCover.setVisibility(View.VISIBLE);
			ovulationTime.setVisibility(View.GONE);
			periodInputCover.setVisibility(View.VISIBLE);
			periodInputTime.setVisibility(View.GONE);
		} else {
			periodCover.setVisibility(View.GONE);
			fertilityCover.setVisibility(View.GONE);
			ovulationCover.setVisibility(View.GONE);
			periodInputCover.setVisibility(View.GONE);
			if (!AppSettings.isOvulationEnabled(this)) {
				fertilityCover.setVisibility(View.VISIBLE);
				fertilityTime.setVisibility(View.GONE);
				ovulationCover.setVisibility(View.VISIBLE);
				ovulationTime.setVisibility(View.GONE);
			} else {
				fertilityCover.setVisibility(View.GONE);
				ovulationCover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only the four known bit values open the days screen, with leavePage called before
	 * startActivity; any other value does nothing.
	 */
	private void openSetDays(int model) {
		switch (model) {
		case 1:
		case 2:
		case 4:
		case 64: {
			Intent intent = new Intent(this, NotificationCycleSetDaysActivity.class);
			intent.putExtra("model", model);
			leavePage();
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds the message by putting the required setting names, in red, into the enable_tip format
	 * string, then renders it with Html.fromHtml. Type 2 names ovulation first and then future
	 * period. Both buttons only close the dialog; no setting is changed here.
	 */
	private void showEnableTip(int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tip));
		switch (type) {
		case 0:
			builder.setMessage(Html.fromHtml(getString(R.string.enable_tip,
					"<font color=\"red\">" + getString(R.string.legend_future_period) + "</font>")));
			break;
		case 1:
			builder.setMessage(Html.fromHtml(getString(R.string.enable_tip,
					"<font color=\"red\">" + getString(R.string.set_has_ovulation) + "</font>")));
			break;
		case 2:
			builder.setMessage(Html.fromHtml(getString(R.string.enable_tip,
					"<font color=\"red\">" + getString(R.string.set_has_ovulation)
							+ "</font>, <font color=\"red\">" + getString(R.string.legend_future_period)
							+ "</font>")));
			break;
		// An unknown type leaves the message unset, so the dialog shows only its title and
		// buttons.
		default:
			break;
		}
		builder.setPositiveButton(getString(R.string.turn_on), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button and consumes the event; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leavePage();
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
