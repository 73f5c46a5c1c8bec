// List of the symptoms (type 0) or moods (type 1) the app offers: icon and name of each, in the given order.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SymptomAdapter extends BaseAdapter {
    private final Context context;
    private final LinkedHashMap<Integer, HashMap<String, Integer>> items;
    private final ArrayList<Integer> ids;
    private final int type;

    public SymptomAdapter(Context context, LinkedHashMap<Integer, HashMap<String, Integer>> items,
                          ArrayList<Integer> ids, int type) {
        this.context = context;
        this.items = items;
        this.ids = ids;
        this.type = type;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(ids.get(position));
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_symptom_setting, parent, false);
        }
        HashMap<String, Integer> item = items.get(ids.get(position));
        ImageView icon = view.findViewById(R.id.symptom_icon);
        TextView name = view.findViewById(R.id.symptom_name);
        Integer img = item == null ? null : item.get("img");
        Integer text = item == null ? null : item.get("name");
        icon.setImageResource(img == null ? 0 : img);
        name.setText(text == null ? "" : context.getString(text));
        return view;
    }
}
