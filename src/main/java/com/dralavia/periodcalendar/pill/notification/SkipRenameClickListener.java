// "Skip" in the default-name tip of the days pages: keeps the name and goes on with the step that asked (1 next page, else save and close).
package com.dralavia.periodcalendar.pill.notification;

import android.content.DialogInterface;

class SkipRenameClickListener implements DialogInterface.OnClickListener {
    private NotificationPillSetDaysActivity pillPage;
    private NotificationPatchSetDaysActivity patchPage;
    private NotificationVRingSetDaysActivity ringPage;
    private final int source;

    SkipRenameClickListener(NotificationPillSetDaysActivity activity, int source) {
        pillPage = activity;
        this.source = source;
    }

    SkipRenameClickListener(NotificationPatchSetDaysActivity activity, int source) {
        patchPage = activity;
        this.source = source;
    }

    SkipRenameClickListener(NotificationVRingSetDaysActivity activity, int source) {
        ringPage = activity;
        this.source = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pillPage != null) {
            if (source == 1) {
                NextClickListener.next(pillPage);
            } else {
                NotificationPillSetDaysActivity.saveAndFinish(pillPage);
            }
        }
        if (patchPage != null) {
            if (source == 1) {
                NextClickListener.next(patchPage);
            } else {
                NotificationPatchSetDaysActivity.save(patchPage);
            }
        }
        if (ringPage != null) {
            if (source == 1) {
                NextClickListener.next(ringPage);
            } else {
                ringPage.save();
            }
        }
    }
}
