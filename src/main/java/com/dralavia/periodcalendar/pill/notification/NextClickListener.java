// "Next" of the days pages: with a valid name, the days are saved and the pill's set-time page opens.
package com.dralavia.periodcalendar.pill.notification;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    private NotificationPillSetDaysActivity pillPage;
    private NotificationVRingSetDaysActivity ringPage;
    private NotificationPatchSetDaysActivity patchPage;

    NextClickListener(NotificationPillSetDaysActivity activity) {
        pillPage = activity;
    }

    NextClickListener(NotificationVRingSetDaysActivity activity) {
        ringPage = activity;
    }

    NextClickListener(NotificationPatchSetDaysActivity activity) {
        patchPage = activity;
    }

    @Override
    public void onClick(View v) {
        if (pillPage != null && NotificationPillSetDaysActivity.checkPillName(pillPage, 1)) {
            next(pillPage);
        }
        if (ringPage != null && ringPage.checkPillName(1)) {
            next(ringPage);
        }
        if (patchPage != null && NotificationPatchSetDaysActivity.checkPillName(patchPage, 1)) {
            next(patchPage);
        }
    }

    static void next(NotificationPillSetDaysActivity activity) {
        ReminderPages.openSetTime(activity, NotificationPillSetTimeActivity.class, activity.pillId, activity.pillModel);
        NotificationPillSetDaysActivity.saveAndFinish(activity);
    }

    static void next(NotificationVRingSetDaysActivity activity) {
        ReminderPages.openSetTime(activity, NotificationVRingSetTimeActivity.class, activity.pillId, activity.pillModel);
        activity.save();
    }

    static void next(NotificationPatchSetDaysActivity activity) {
        ReminderPages.openSetTime(activity, NotificationPatchSetTimeActivity.class, activity.pillId, activity.pillModel);
        NotificationPatchSetDaysActivity.save(activity);
    }
}
