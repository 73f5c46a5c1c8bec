/*
 * Handles the snooze broadcast from a pill reminder: it cancels the notification, loads the pill
 * from the notification id and wraps it in the subclass that matches its classify and type. It
 * then schedules a snooze at the pill's interval, or at 15 minutes, and reschedules the period
 * alarms.
 */
package com.dralavia.periodcalendar;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralavia.periodcalendar.data.AppDataManager;
import app.alarm.PeriodAlarmScheduler;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillCommon;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;
import com.dralavia.periodcalendar.pill.SnoozeScheduler;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class SnoozeReceiver extends BroadcastReceiver {

	public static String getSnoozeAction() {
		return "com.dralavia.periodcalendar.snooze";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AnalyticsTracker.getInstance().logEvent(context, "通知", "点击延时","");
		if (intent == null) {
			return;
		}
		int id = intent.getIntExtra("id", 0);
		// 清除通知
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id encodes the pill id with an offset of 20000000, so id 20000042 maps
		// to pill 42.
		nm.cancel(id);
		// 得到Pill id
		long pill_id = id - 20000000;
		// 得到Pill,获得延时时间
		Pill pill = AppDataManager.pillHelper.getPill(context, pill_id, false);
		
		// Classify 0 is a common pill, which snoozes under the separate "notificationId" extra
		// instead. Classify 1 picks a subclass by pill type 3, 5, 7, 9 or 11; any other type keeps
		// the plain Pill.
		switch (pill.getClassify()) {
		case 0:
			pill = new PillCommon(pill);
			id = intent.getIntExtra("notificationId", 0);
			break;
		case 1:
			switch (pill.getPillType()) {
			case 3:
				pill = new PillBirthControl(pill);
				break;
			case 5:
				pill = new PillVRing(pill);
				break;
			case 7:
				pill = new PillPatch(pill);
				break;
			case 9:
				pill = new PillInjection(pill);
				break;
			case 11:
				pill = new PillIUD(pill);
				break;
			}
			break;
		}
		SnoozeScheduler snooze = new SnoozeScheduler(context);
		// Uses the pill's interval only when both interval and repeat count are non-zero. For
		// example, 10 minutes gives now plus 600000 ms; otherwise it falls back to 15 minutes,
		// which is 900000 ms.
		if (pill.getSnoozeInterval() != 0 && pill.getSnoozeRepeat() != 0) {
			int min = pill.getSnoozeInterval();
			// 延时
			snooze.setSnooze(id, (System.currentTimeMillis() + min * 60 * 1000));
		} else {
			// 延时
			snooze.setSnooze(id, (System.currentTimeMillis() + 15 * 60 *1000));
		}
		snooze.start();
		PeriodAlarmScheduler sche = PeriodAlarmScheduler.getInstance();
		// After the snooze is set, the shared scheduler re-arms the period alarms.
		sche.reschedule(context, true);

	}
}
