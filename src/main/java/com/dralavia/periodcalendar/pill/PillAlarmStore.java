// The stored (snoozed) alarm time of a pill reminder, by request code: the snooze store under the reminder service's names.
package com.dralavia.periodcalendar.pill;

import android.content.Context;

public class PillAlarmStore extends PillSnoozeStore {

    public PillAlarmStore(Context context) {
        super(context);
    }

    /** A stored alarm time that is not yet past. */
    public boolean hasAlarm(int requestCode) {
        return isSnoozed(requestCode);
    }

    public long getAlarmTime(int requestCode) {
        return getSnoozeTime(requestCode);
    }
}
