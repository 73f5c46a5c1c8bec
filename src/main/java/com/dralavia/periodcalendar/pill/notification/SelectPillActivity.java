/*
 * Lists the saved pills of one type for the current user and opens the reminder setup for the one
 * tapped. The type comes from the "pillType" extra; codes 3, 5, 7 and 9 get their own title and
 * hint, and any other value leaves them unset. onResume reloads the list and rebuilds the adapter
 * each time, so pills added or changed on other pages show up when the user returns. The add
 * button opens a naming dialog whose default name follows the per-type counters in AppSettings.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.PillListAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.pill.Pill;

import java.util.ArrayList;

public class SelectPillActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;
    private TextView tipText;
    private ListView pillList;

    /**
     * Pill type code from the intent; it picks both the rows loaded and the title wording.
     */
    int pillType = 0;
    ArrayList<Pill> pills;
    PillListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_pill);
        if (AppSettings.isNewUser(this)) {
            if (GlobalState.getInstance().firstOpen) {
                Analytics.logPage(this, "新用户/第一次使用打开/药物选择页");
            }
        }

        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        tipText = (TextView) findViewById(R.id.long_delete);
        pillList = (ListView) findViewById(R.id.pill_list);

        pillType = getIntent().getIntExtra("pillType", 0);
        pills = AppSettings.dbHelper.getPills(this,
                AppSettings.getUserId(this), pillType);
        adapter = new PillListAdapter(this, 1, pills,
                locale, System.currentTimeMillis());
        pillList.setAdapter(adapter);

        setupPage();

        backButton.setOnClickListener(new SelectBackClickListener(this));
        updateTitle();
        rightButton.setBackgroundResource(R.drawable.button_add_top_bar);
        rightButton.setOnClickListener(new AddPillClickListener(this));
        pillList.setOnItemClickListener(new PillItemClickListener(this));
        pillList.setOnItemLongClickListener(new PillItemLongClickListener(this));
    }

    /**
     * onResume also runs after onCreate, so on first start the list is loaded twice.
     */
    public void onResume() {
        super.onResume();
        pills = AppSettings.dbHelper.getPills(this,
                AppSettings.getUserId(this), pillType);
        adapter = new PillListAdapter(this, 1, pills,
                locale, System.currentTimeMillis());
        pillList.setAdapter(adapter);
        updateTitle();
    }

    /**
     * Reads adapter.getCount(), so it must run only after an adapter is set. An empty list gets
     * the generic add title; otherwise the title names the type.
     */
    final void updateTitle() {
        switch (pillType) {
            case 3:
                if (adapter.getCount() == 0) {
                    titleText.setText(getString(R.string.add_pill_title));
                } else {
                    titleText.setText(getString(R.string.select_pill_title,
                            getString(R.string.contracptive_pill).toLowerCase(locale)));
                }
                tipText.setText(getString(R.string.select_pill_tip,
                        getString(R.string.contracptive_pill).toLowerCase(locale)));
                break;
            case 5:
                if (adapter.getCount() == 0) {
                    titleText.setText(getString(R.string.add_pill_title));
                } else {
                    titleText.setText(getString(R.string.select_pill_title,
                            getString(R.string.contracptive_vring).toLowerCase(locale)));
                }
                tipText.setText(getString(R.string.select_pill_tip,
                        getString(R.string.contracptive_vring).toLowerCase(locale)));
                break;
            case 7:
                if (adapter.getCount() == 0) {
                    titleText.setText(getString(R.string.add_pill_title));
                } else {
                    titleText.setText(getString(R.string.select_pill_title,
                            getString(R.string.contracptive_patch).toLowerCase(locale)));
                }
                tipText.setText(getString(R.string.select_pill_tip,
                        getString(R.string.contracptive_patch).toLowerCase(locale)));
                break;
            case 9:
                if (adapter.getCount() == 0) {
                    titleText.setText(getString(R.string.add_pill_title));
                } else {
                    titleText.setText(getString(R.string.select_pill_title,
                            getString(R.string.contracptive_injection).toLowerCase(locale)));
                }
                tipText.setText(getString(R.string.select_pill_tip,
                        getString(R.string.contracptive_injection).toLowerCase(locale)));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the days page from the pill's own type, not from pillType. Types 7 and 9 both open
     * the patch page. pill_model is always 0 here, so the days page keeps its notification state
     * row hidden.
     */
    public final void openPillDetail(Pill pill) {
        Intent intent = new Intent();
        intent.putExtra("id", pill.getId());
        intent.putExtra("pill_model", 0);
        switch (pill.getType()) {
            case 3:
                intent.setClass(this, NotificationPillSetDaysActivity.class);
                break;
            case 5:
                intent.setClass(this, NotificationVRingSetDaysActivity.class);
                break;
            case 7:
                intent.setClass(this, NotificationPatchSetDaysActivity.class);
                break;
            case 9:
                intent.setClass(this, NotificationPatchSetDaysActivity.class);
                break;
            default:
                break;
        }
        beforeLeavePage();
        startActivity(intent);
    }

    void showAddPillDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_pill_dialog, null);
        EditText text = (EditText) view.findViewById(R.id.name);
        // default name: type name plus a number once one of that type exists
        switch (pillType) {
            case 3:
                text.setText(getString(R.string.contracptive_pill) + " "
                        + (AppSettings.getPillCount(this) == 0 ? ""
                        : AppSettings.getPillCount(this)));
                break;
            case 5:
                text.setText(getString(R.string.contracptive_vring) + " "
                        + (AppSettings.getVRingCount(this) == 0 ? ""
                        : AppSettings.getVRingCount(this)));
                break;
            case 7:
                text.setText(getString(R.string.contracptive_patch) + " "
                        + (AppSettings.getPatchCount(this) == 0 ? ""
                        : AppSettings.getPatchCount(this)));
                break;
            case 9:
                text.setText(getString(R.string.contracptive_injection) + " "
                        + (AppSettings.getInjectionCount(this) == 0 ? ""
                        : AppSettings.getInjectionCount(this)));
                break;
            default:
                break;
        }
        // The selection ends at the trimmed length, so the trailing space is left out and the
        // typed text replaces the whole default name.
        text.setSelection(0, text.getText().toString().trim().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_pill_dialog_title));
        builder.setView(view);
        // The confirm listener gets the edit field so it can read the name the user typed.
        builder.setPositiveButton(getString(R.string.ok), new AddPillConfirmListener(this, text));
        builder.setNegativeButton(getString(R.string.cancel), new AddPillCancelListener(this));
        builder.show();
    }

}
