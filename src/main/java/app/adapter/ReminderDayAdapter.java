/*
 * Lists day numbers 1 to dayCount, each with a checkbox, and keeps selectedDays, a list of 1-based
 * day numbers, in step with taps. Views are reused through a DayViewHolder stored as the view's
 * tag. The list passed in is changed in place and is the same list getSelectedDays returns.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

public class ReminderDayAdapter extends BaseAdapter {
    private Context context;
    private int dayCount;

    private ArrayList<Integer> selectedDays;

    public ArrayList<Integer> getSelectedDays() {
        return this.selectedDays;
    }

    public void setSelectedDays(ArrayList<Integer> selectedDays) {
        this.selectedDays = selectedDays;
    }

    @Override
    public int getCount() {
        return this.dayCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    public ReminderDayAdapter(Context context, int dayCount, ArrayList<Integer> selectedDays) {
        this.context = context;
        this.dayCount = dayCount;
        setSelectedDays(selectedDays);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DayViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_reminder_multi_select_day_item, null);
            DayViewHolder newHolder = new DayViewHolder();
            newHolder.dayLayout = (RelativeLayout) convertView.findViewById(R.id.day_layout);
            newHolder.dayCheckBox = (CheckBox) convertView.findViewById(R.id.day_cb);
            newHolder.dayLabel = (TextView) convertView.findViewById(R.id.day_value);
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        // days are stored 1-based
        holder.dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row flips the box, so position 0 adds or removes day 1. The listener
                // is set on every call because a reused view may now show a different position.
                if (holder.dayCheckBox.isChecked()) {
                    holder.dayCheckBox.setChecked(false);
                    // Boxed so that remove matches the day value, not an index.
                    ReminderDayAdapter.this.selectedDays.remove(new Integer(position + 1));
                    return;
                }
                holder.dayCheckBox.setChecked(true);
                ReminderDayAdapter.this.selectedDays.add(Integer.valueOf(position + 1));
            }
        });
        holder.dayLabel.setText((position + 1) + "");
        // The checked state is recomputed from selectedDays on each bind, so a reused view does
        // not keep a tick from another day.
        holder.dayCheckBox.setChecked(this.selectedDays.contains(new Integer(position + 1)));
        return convertView;
    }

    class DayViewHolder {
        RelativeLayout dayLayout;
        CheckBox dayCheckBox;
        TextView dayLabel;
    }
}
