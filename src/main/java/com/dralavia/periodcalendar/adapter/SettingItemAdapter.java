// The settings-list adapter under the name some old screens use.
package com.dralavia.periodcalendar.adapter;

import android.content.Context;

import com.dralavia.periodcalendar.model.SettingItem;

import java.util.ArrayList;

public class SettingItemAdapter extends SettingAdapter {
    public SettingItemAdapter(Context context, ArrayList<SettingItem> items) {
        super(context, items);
    }
}
