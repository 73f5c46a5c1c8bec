// The list of the old fertility report: year titles and, per cycle, the fertile window and the ovulation day, in the screen's locale.
package com.dralavia.periodcalendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.common.AppSettings;
import com.dralavia.periodcalendar.model_compat.ReportItem;

import java.util.ArrayList;
import java.util.Calendar;

public class LogListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private ArrayList<ReportItem> items;

    public LogListAdapter(BaseActivity activity, ArrayList<ReportItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The rows to show from now on (call notifyDataSetChanged after). */
    public void setData(ArrayList<ReportItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportItem item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (item.getType() == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_list_title, parent, false);
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(item.getDate());
            ((TextView) convertView.findViewById(R.id.report_year)).setText(String.valueOf(c.get(Calendar.YEAR)));
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_list_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.report_fertile)).setText(
                    activity.getString(R.string.fertile_window) + ": " + format(item.getDate()) + " - " + format(item.getFertileEnd()));
            ((TextView) convertView.findViewById(R.id.report_ovulation)).setText(
                    activity.getString(R.string.ovulation_day) + ": " + format(item.getEndDate()));
        }
        return convertView;
    }

    private String format(long day) {
        return AppSettings.DateUtils.formatDate(activity, day, activity.locale);
    }
}
