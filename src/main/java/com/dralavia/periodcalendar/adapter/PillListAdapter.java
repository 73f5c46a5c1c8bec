// Rows of the pill choice page (pill/notification/SelectPillActivity): each pill of one kind with its reminder time, or that its reminder is off.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.DateHelper;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.util.ArrayList;
import java.util.Locale;

public class PillListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Pill> pills;

    /** mode and now are kept by the callers' form; the rows show each pill's own reminder. */
    public PillListAdapter(Context context, int mode, ArrayList<Pill> pills, Locale locale, long now) {
        this.context = context;
        this.pills = pills;
    }

    @Override
    public int getCount() {
        return pills.size();
    }

    @Override
    public Object getItem(int position) {
        return pills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return pills.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        Pill pill = pills.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(pill.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(reminderText(context, pill));
        return view;
    }

    /** "Reminder at 8:00", or "Reminder off". */
    static String reminderText(Context context, Pill pill) {
        if (pill.getNotificationSwitch() != 1) {
            return context.getString(R.string.pill_reminder_off);
        }
        Pill typed = pill;
        switch (pill.getPillType()) {
            case 3:
                typed = new PillBirthControl(pill);
                break;
            case 5:
                typed = new PillVRing(pill);
                break;
            case 7:
                typed = new PillPatch(pill);
                break;
            case 9:
                typed = new PillInjection(pill);
                break;
        }
        return context.getString(R.string.pill_reminder_at, DateHelper.formatTime(context, typed.getHour(), typed.getMinute()));
    }
}
