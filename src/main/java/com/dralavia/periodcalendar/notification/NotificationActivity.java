/*
 * Shows the reminder settings screen as a list of one or two rows: the cycle reminder always, and
 * the pill reminder only while the pill feature is enabled. onCreate binds an adapter to the item
 * list once, and onResume refills that same list and notifies the adapter. A tapped row opens the
 * matching reminder screen, chosen by the row's title resource id.
 */
package com.dralavia.periodcalendar.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.pill.notification.PillReminderActivity;

import java.util.ArrayList;

public class NotificationActivity extends BaseSettingActivity implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private SettingAdapter adapter;
    /**
     * Shared with the adapter by reference: onResume refills this same list object and then
     * notifies the adapter, so assigning a new list here would leave the adapter showing old rows.
     */
    private ArrayList<SettingItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        listView = (ListView) findViewById(R.id.setting_list);
        items = new ArrayList<SettingItem>();
        adapter = new SettingAdapter(this, items);
        listView.setAdapter(adapter);

        initToolbar();
        setToolbarTitle(getString(R.string.set_reminders));
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume instead of once in onCreate, so that turning the pill feature on
        // or off elsewhere shows up when the user comes back; clearing first keeps the cycle row
        // from being added twice.
        items.clear();
        // cycle_reminder_title
        SettingItem cycle = new SettingItem();
        cycle.setType(0);
        cycle.setTitleId(R.string.cycle_reminder_title);
        cycle.setTitle(getString(R.string.cycle_reminder_title));
        StringBuffer s = new StringBuffer();
        s.append(getString(R.string.legend_period)).append(", ");
        s.append(getString(R.string.legend_fertile)).append(", ");
        s.append(getString(R.string.legend_ovulation)).append(", ");
        s.append(getString(R.string.etc));
        cycle.setSummary(s.toString());
        items.add(cycle);
        // The pill row is added only while the pill feature is enabled, so the list holds either
        // one or two rows and row positions are not fixed.
        if (AppSettings.isPillEnabled(NotificationActivity.this)) {
            // pill reminder
            SettingItem cont = new SettingItem();
            cont.setType(0);
            cont.setTitleId(R.string.pill_birth_control_reminder_title);
            cont.setTitle(getString(R.string.pill_birth_control_reminder_title));
            StringBuffer contS = new StringBuffer();
            contS.append(getString(R.string.contracptive_pill)).append(", ");
            contS.append(getString(R.string.contracptive_vring)).append(", ");
            contS.append(getString(R.string.contracptive_patch)).append(", ");
            contS.append(getString(R.string.etc));
            cont.setSummary(contS.toString());
            cont.setHighlight(AppSettings.getPillHighlight());
            items.add(cont);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Chooses the screen by the row's title resource id, not by its position, because position
        // 1 exists only when the pill row was added.
        int m = items.get(position).getTitleId();
        if (m == R.string.cycle_reminder_title) {
            Intent intent = new Intent(this, CycleReminderActivity.class);
            startActivity(intent);
        } else if (m == R.string.pill_birth_control_reminder_title) {
            Intent pillReminderIntent = new Intent(this,
                    PillReminderActivity.class);
            startActivity(pillReminderIntent);
        }
    }

    /**
     * Back key closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
