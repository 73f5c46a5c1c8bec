/*
 * Posts reminders of the days left until period, fertile days and ovulation, as set in
 * preferences. Planning works in one-hour windows. arrangeNotifications queues on the Timer only
 * alerts due within the next hour, and a RescheduleTask an hour later swaps in a new Timer and
 * plans the next window. Timer threads pass alerts to a Handler, so showNotification runs on the
 * thread that built the service. The com.dralavia.periodcalendar.notification broadcast drops
 * pending and shown alerts and plans again.
 */
package com.dralavia.periodcalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dralavia.periodcalendar.data.AppConfig;
import com.dralavia.periodcalendar.util.CycleCalculator;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

	/**
	 * A cancelled Timer takes no new tasks, so each replan creates a new one; null after
	 * onDestroy.
	 */
	Timer scheduler;
	/**
	 * Created with the service, so messages from timer threads are handled on its thread; only
	 * what == 2, with arg1 type and arg2 days, is an alert.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				showNotification(msg.arg1, msg.arg2);
			}
		}
	};
	NotificationManager notificationManager;
	private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			resetSchedule();
		}
	};
	private Locale locale;

	/**
	 * Takes the service monitor and returns if onDestroy already cleared the scheduler. Cancelling
	 * the timer from inside its own task is allowed and discards what it still holds.
	 */
	private class RescheduleTask extends TimerTask {
		@Override
		public void run() {
			synchronized (NotificationService.this) {
				if (scheduler == null) {
					return;
				}
				scheduler.cancel();
				scheduler = new Timer();
				scheduleNotifications();
			}
		}
	}
	
	class AlertTask extends TimerTask {
		private final Message message;

		AlertTask(Message message) {
			this.message = message;
		}

		@Override
		public void run() {
			handler.sendMessage(message);
		}
	}
		
    final void scheduleNotifications() {
		arrangeNotifications();
	    // The next replan comes one hour (3,600,000 ms) later, matching the window checked in
	    // arrangeNotifications.
	    scheduler.schedule(new RescheduleTask(), 60*60*1000);
	}
	
	// type: 1 period, 2 fertile days, 3 ovulation; days: days left until then
	private void showNotification(int type, int days) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String text = "";
		// A type outside 1 to 3 leaves the text empty.
		switch (type) {
		case 1:
			text = days + "  " + getResources().getString(R.string.alert_period_left);
			break;
		case 2:
			text = days + "  " + getResources().getString(R.string.alert_fertility_left);
			break;
		case 3:
			text = days + "  " + getResources().getString(R.string.alert_ovulation_left);
			break;
		}
		Notification notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		notification.setLatestEventInfo(this, "Period Calendar", text, contentIntent);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 means each new alert replaces the one shown before.
		notificationManager.notify(0, notification);
	}
    
    final void arrangeNotifications() {
    	Log.e("arrangeNotification","arrangeNotification");
	    CycleCalculator cycleCalculator = new CycleCalculator();

		Calendar c;
		// A bit set: bit 0 period, bit 1 fertile days, bit 2 ovulation; the default 0 disables all
		// alerts.
		int flag = AppConfig.getPreferences(this).getInt("notification_model", 0);
		Log.e("notification_model",""+flag);
		if ((flag & 1) == 1) {
			// The setting reads "days#hour:minute". For example, "3#8:30" reminds at 8:30 once 3
			// or fewer days are left; an empty string disables it.
			String str = AppConfig.getPreferences(this).getString("period_alert", "");
			Log.e("str",str);
			if(!str.equals("")){
				int date = Integer.parseInt(str.substring(0, str
					.indexOf("#")));
				String time = str.substring(str.indexOf("#") + 1);
				int hour = Integer.parseInt(time.substring(0, time
					.indexOf(":")));
				int minute = Integer.parseInt(time.substring(time
					.indexOf(":") + 1));
				int day = cycleCalculator.getPeriodDay(this);
				Log.e("period",""+day);
				// -1 from the calculator means no value and skips the alert.
				if (day != -1 && date >= day) {
					long now = System.currentTimeMillis();
					c = Calendar.getInstance();
					// Only hour and minute are set, so the alert time is today, with seconds and
					// milliseconds taken from now.
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					long when = c.getTimeInMillis()- now;
					Log.e("period",""+when);
					// Only alerts due within 0 ≤ when < 3,600,000 ms are queued. Later ones wait
					// for a later hourly pass, and times already past today are skipped.
					if (when < 60*60*1000 && when >= 0) {
						// set an alarm
						Message m = new Message();
						m.arg1 = 1;
						m.arg2 = day;
						m.what = 2;
						scheduler.schedule(new AlertTask(m), when);
					}
				}
			}
		}
		
		// Same parsing and window for fertile days, as type 2.
		if ((flag & (1 << 1)) == 2) {
			String str = AppConfig.getPreferences(this).getString("fertility_alert", "");
			if(!str.equals("")){
				int date = Integer.parseInt(str.substring(0, str
					.indexOf("#")));
				String time = str.substring(str.indexOf("#") + 1);
				int hour = Integer.parseInt(time.substring(0, time
					.indexOf(":")));
				int minute = Integer.parseInt(time.substring(time
					.indexOf(":") + 1));
				int day = cycleCalculator.getFertileDay(this);
				Log.e("Fertile",""+day);
				if (day != -1 && date >= day) {
					long now = System.currentTimeMillis();
					c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);

					long when = c.getTimeInMillis()- now;
					Log.e("Fertile",""+when);
					if (when < 60*60*1000 && when >= 0) {
						// set an alarm
						Message m = new Message();
						m.arg1 = 2;
						m.arg2 = day;
						m.what = 2;
						scheduler.schedule(new AlertTask(m), when);
					}
				}
			}
		}
		
		// Same for ovulation, as type 3.
		if ((flag & (1 << 2)) == 4) {
			String str = AppConfig.getPreferences(this).getString("ovulation_alert", "");
			if(!str.equals("")){
				int date = Integer.parseInt(str.substring(0, str
					.indexOf("#")));
				String time = str.substring(str.indexOf("#") + 1);
				int hour = Integer.parseInt(time.substring(0, time
					.indexOf(":")));
				int minute = Integer.parseInt(time.substring(time
					.indexOf(":") + 1));
				int day = cycleCalculator.getOvulationDay(this);
				Log.e("Ovulation",""+day);
				if (day != -1 && date >= day) {
					long now = System.currentTimeMillis();
					c = Calendar.getInstance();
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					long when =c.getTimeInMillis()- now;
					Log.e("Ovulation",""+when);
					if (when < 60*60*1000 && when >= 0) {
						// set an alarm
						Message m = new Message();
						m.arg1 = 3;
						m.arg2 = day;
						m.what = 2;
						scheduler.schedule(new AlertTask(m), when);
					}
				}
			}
		}
	
	}

	// Drops all pending and shown alerts and plans them anew.
	private synchronized void resetSchedule() {
		// Runs on the same monitor as RescheduleTask, so the two never swap timers at once.
		scheduler.cancel();
		scheduler = null;
		notificationManager.cancelAll();
		scheduler = new Timer();
		arrangeNotifications();
		scheduler.schedule(new RescheduleTask(), 60*60*1000);
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


	@Override
	public void onCreate() {
		super.onCreate();
		// A value of -1 or anything outside 0 to 14 falls back to the device locale.
		int language = AppConfig.getPreferences(NotificationService.this).getInt(
				"language", -1);

		switch (language) {
		case 0: {

			locale = Locale.ENGLISH;
			break;
		}
		case 1: {
			locale = Locale.FRENCH;
			break;
		}
		case 2: {
			locale = Locale.ITALY;
			break;
		}
		case 3: {
			locale = Locale.GERMANY;
			break;
		}
		case 4: {
			locale = new Locale("es");
			break;
		}
		case 5: {
			locale = Locale.KOREA;
			break;
		}
		case 6: {
			locale = Locale.JAPAN;
			break;
		}
		case 7: {
			locale = new Locale("th", "TH");
			break;
		}
		case 8: {

			locale = Locale.TAIWAN;
			break;
		}
		case 9: {
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		}
		case 10: { // Arabic
			locale = new Locale("ar");
			break;
		}
		case 11: { // Russian
			locale = new Locale("ru");
			break;
		}
		case 12: { // indonesian
			locale = new Locale("in", "ID");
			break;
		}
		case 13: { // Turkish
			locale = new Locale("tr");
			break;
		}
		case 14: { // Portuguese
			locale = new Locale("pt");
			break;
		}		
		default: {
			locale = Locale.getDefault();
			break;
		}

		}
		// Alert texts come from getResources, so they follow the chosen language.
		Configuration conf = getResources().getConfiguration();
		conf.locale = locale;

		// Writes the value back unchanged, so an unset preference is stored as -1.
		AppConfig.getPreferences(NotificationService.this).edit().putInt("language",
				language).commit();
		getResources().updateConfiguration(conf, null);
		registerReceiver(alertReceiver, new IntentFilter("com.dralavia.periodcalendar.notification"));			
		Log.e("PC","service is start.....");	
		// Both the timer and notificationManager must exist before scheduleNotifications queues
		// tasks and any alert reaches showNotification.
		scheduler = new Timer();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);					
		scheduleNotifications();
		
	}
	
	@Override
	public void onDestroy() {
		// Clearing the scheduler under the lock makes any later RescheduleTask return without
		// building a new timer.
		synchronized (this) {
			scheduler.cancel();
			scheduler=null;
		}
		unregisterReceiver(alertReceiver);
		super.onDestroy();

	}

}
