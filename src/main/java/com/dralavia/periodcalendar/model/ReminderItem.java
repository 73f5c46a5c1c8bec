// One row of the older reminder lists (cycle and pill reminders): a settings row (SettingItem) whose left icon can delete the row.
package com.dralavia.periodcalendar.model;

public class ReminderItem extends SettingItem {

    /** Shows the icon at the row's start (the delete icon in delete mode). */
    public void setShowIcon(boolean show) {
        setDeletable(show);
    }

    /** Called with the row's position when its icon is tapped. */
    public void setOnIconClickListener(DeleteListener listener) {
        setDeletable(true);
        setOnDeleteListener(listener);
    }
}
