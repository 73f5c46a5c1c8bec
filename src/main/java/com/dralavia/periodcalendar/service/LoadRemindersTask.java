// One run of the hourly reminder service: moves old alert settings to JSON, clears the old alarms, re-arms the hourly check, then the cycle and pill reminders.
package com.dralavia.periodcalendar.service;

import android.content.Context;

import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

import app.core.DateUtils;
import app.remoteconfig.SettingsUtils;

public class LoadRemindersTask implements Runnable {
    private final NotificationService service;

    public LoadRemindersTask(NotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Context context = service;
        NotificationService.migrateOldAlerts(context);
        ArrayList<Pill> pills = DateUtils.pillDao.getPills(context, SettingsUtils.getCurrentUid(context));
        NotificationService.cancelAllAlarms(context, pills);
        NotificationService.startHourlyCheck(context);
        int flags = AppSettings.getAlertFlags(context);
        if ((flags & 1) == 1) {
            NotificationService.setupCycleAlert(service, context, AppSettings.getPeriodAlert(context), 1);
        }
        if ((flags & 2) == 2) {
            NotificationService.setupCycleAlert(service, context, AppSettings.getFertilityAlert(context), 2);
        }
        if ((flags & 4) == 4) {
            NotificationService.setupCycleAlert(service, context, AppSettings.getOvulationAlert(context), 4);
        }
        service.scheduleReminders(0, pills);
    }
}
