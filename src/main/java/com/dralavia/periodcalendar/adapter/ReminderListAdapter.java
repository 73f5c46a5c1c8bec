// Draws the older reminder lists (ReminderItem rows) as settings rows (SettingAdapter).
package com.dralavia.periodcalendar.adapter;

import android.content.Context;

import com.dralavia.periodcalendar.model.ReminderItem;

import java.util.ArrayList;

public class ReminderListAdapter extends SettingAdapter {

    public ReminderListAdapter(Context context, ArrayList<ReminderItem> items) {
        super(context, items);
    }
}
