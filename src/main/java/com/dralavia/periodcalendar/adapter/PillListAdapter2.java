// Rows of the birth-control reminder list (pill/notification/NotificationPillReminderActivity): pill, ring, patch and injection, each with the user's reminders of that kind.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;
import java.util.Locale;

public class PillListAdapter2 extends BaseAdapter {
    /** The pill type of each row. */
    public static final int[] TYPES = {3, 5, 7, 9};
    private static final int[] NAMES = {R.string.contracptive_pill, R.string.contracptive_vring,
            R.string.contracptive_patch, R.string.contracptive_injection};

    private final Context context;
    private final ArrayList<Pill> pills;

    public PillListAdapter2(Context context, ArrayList<Pill> pills, Locale locale) {
        this.context = context;
        this.pills = pills;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public Object getItem(int position) {
        return TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        return TYPES[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(NAMES[position]);
        StringBuilder names = new StringBuilder();
        for (Pill pill : pills) {
            if (pill.getPillType() == TYPES[position]) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(pill.getName());
                if (pill.getNotificationSwitch() != 1) {
                    names.append(" (").append(context.getString(R.string.pill_reminder_off)).append(")");
                }
            }
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(names.length() > 0 ? names.toString()
                : context.getString(R.string.pill_reminder_not_set));
        return view;
    }
}
