// Delete icon of a pill reminder row in delete mode: deletes that reminder, as a tap on the row does then.
package com.dralavia.periodcalendar.pill.notification;

import com.dralavia.periodcalendar.model.SettingItem;

class DeleteClickListener implements SettingItem.DeleteListener {
    private final PillReminderActivity activity;

    DeleteClickListener(PillReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        activity.onItemClick(null, null, position, position);
    }
}
