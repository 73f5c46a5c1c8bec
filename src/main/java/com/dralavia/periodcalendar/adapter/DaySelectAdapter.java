// The 1-31 day grid of the older medicine editor's "days of the month" dialog: a tap selects or clears a day.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class DaySelectAdapter extends BaseAdapter {
    private final Context context;
    private final int count;
    private final ArrayList<Integer> selected;

    public DaySelectAdapter(Context context, int count, ArrayList<Integer> selected) {
        this.context = context;
        this.count = count;
        this.selected = selected;
    }

    /** The selected days (1-31), in order. */
    public ArrayList<Integer> getSelectedDays() {
        Collections.sort(selected);
        return selected;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final Integer day = position + 1;
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(day));
        boolean on = selected.contains(day);
        view.setBackgroundColor(on ? Color.parseColor("#E16A76") : Color.TRANSPARENT);
        view.setTextColor(on ? Color.WHITE : Color.parseColor("#212121"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(day)) {
                    selected.remove(day);
                } else {
                    selected.add(day);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
