// Sets today's reminder of each pill whose reminder is on: by its kind (oral, injection, patch, ring), other medicines daily.
package com.dralavia.periodcalendar.service;

import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

public class ScheduleRemindersTask implements Runnable {
    private final NotificationService service;
    private final int scheduleId;
    private final ArrayList<Pill> pills;

    public ScheduleRemindersTask(NotificationService service, int scheduleId, ArrayList<Pill> pills) {
        this.service = service;
        this.scheduleId = scheduleId;
        this.pills = pills;
    }

    @Override
    public void run() {
        if (pills == null) {
            return;
        }
        for (Pill pill : pills) {
            if (pill.getNotificationSwitch() != 1) {
                continue;
            }
            switch (pill.getPillType()) {
                case 3:
                    NotificationService.scheduleBirthControl(service, service, pill);
                    break;
                case 9:
                    NotificationService.scheduleInjection(service, service, pill);
                    break;
                case 7:
                    NotificationService.schedulePatch(service, service, pill);
                    break;
                case 5:
                    NotificationService.scheduleVRing(service, service, pill);
                    break;
                default:
                    service.scheduleAlarm(service, (int) pill.getId(), pill.getHour(), pill.getMinute(),
                            pill.getRepeatInterval(), pill.getRepeatCount());
                    break;
            }
        }
    }
}
