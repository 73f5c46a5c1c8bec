/*
 * Shows and edits the day settings of one contraceptive ring reminder: how many days the ring
 * stays in, how many days it stays out, the cycle start date and the ring's name. onCreate loads
 * the pill whose id arrives in the intent, wraps it in a PillVRing and fills the fields from it.
 * The values on screen are kept in the widgets and in startDate, and nothing is written until save
 * runs. save reads the edits back, falling back to 21 and 7 days when a count is empty, updates
 * the database and closes the page. The back key closes the page without saving.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.DateHelper;
import com.dralavia.periodcalendar.data.DbHelper;
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.dialog.DateSelectDialog;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.ToastHelper;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.lang.ref.WeakReference;
import java.util.Date;

public class NotificationVRingSetDaysActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton rightButton;
    private RelativeLayout notificationStateLayout;
    Button closeButton;
    EditText pillNameEdit;
    private LinearLayout continueDaysLayout;
    EditText continueDaysEdit;
    private Button continueDaysUp;
    private Button continueDaysDown;
    private TextView breakDaysTip;
    private LinearLayout breakDaysLayout;
    EditText breakDaysEdit;
    private Button breakDaysUp;
    private Button breakDaysDown;
    TextView startDateText;
    private TextView nextButton;

    /**
     * Ring view of the loaded pill; save writes the edited values through this object.
     */
    PillVRing pill;
    DateHelper dateHelper;
    /**
     * Id from the "id" extra, 0 when the extra is missing.
     */
    long pillId;
    /**
     * Taken from the "pill_model" extra; only 1 makes the notification state row visible.
     */
    int pillModel;
    /**
     * Start date in milliseconds. It is read from the pill on create and held here until save
     * copies it back.
     */
    long startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_v_ring_set_days);
        // The analytics page view is logged only on a new user's first open.
        if (AppSettings.isNewUser(this)) {
            if (GlobalState.getInstance().firstOpen) {
                Analytics.logPage(this, "新用户/第一次使用打开/避孕环提醒天数设置页");
            }
        }

        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        notificationStateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeButton = (Button) findViewById(R.id.close);
        pillNameEdit = (EditText) findViewById(R.id.pill_name);
        continueDaysLayout = (LinearLayout) findViewById(R.id.layout_continue_days);
        continueDaysEdit = (EditText) findViewById(R.id.continue_days_edit);
        continueDaysUp = (Button) findViewById(R.id.continue_days_up);
        continueDaysDown = (Button) findViewById(R.id.continue_days_down);
        breakDaysTip = (TextView) findViewById(R.id.break_days_tip);
        breakDaysLayout = (LinearLayout) findViewById(R.id.layout_break_days);
        breakDaysEdit = (EditText) findViewById(R.id.break_days_edit);
        breakDaysUp = (Button) findViewById(R.id.break_days_up);
        breakDaysDown = (Button) findViewById(R.id.break_days_down);
        startDateText = (TextView) findViewById(R.id.start_date);
        nextButton = (TextView) findViewById(R.id.next);

        dateHelper = DateHelper.instance;
        // Both extras default to 0, so a page opened without them looks up pill id 0.
        pillId = getIntent().getLongExtra("id", 0);
        pillModel = getIntent().getIntExtra("pill_model", 0);
        Pill tempPill = AppSettings.dbHelper.getPill(this,
                pillId, false);
        pill = new PillVRing(this, tempPill);
        // The counts go in as text; checkStartDate and save parse them back and use a default when
        // the text is empty.
        continueDaysEdit.setText(pill.getContinueDays() + "");
        breakDaysTip.setText(getString(R.string.break_days_tip) + " ("
                + getString(R.string.v_rings_remove_tip).toLowerCase(locale)
                + ")");
        breakDaysEdit.setText(pill.getBreakDays() + "");
        startDate = pill.getStartDate();
        Log.e("start_da", startDate + "...");
        startDateText.setText(DateHelper.formatDate(this, startDate,
                locale));
        setupPage();

        backButton.setOnClickListener(new BackClickListener(this));
        titleText.setText(pill.getName() + " " + getString(R.string.alert));
        pillNameEdit.setText(pill.getName());
        // move cursor to the end
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim()
                .length());
        rightButton.setBackgroundResource(R.drawable.button_next_page);
        rightButton.setOnClickListener(new RightButtonListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        notificationStateLayout.setVisibility(View.GONE);
        // The state row is hidden above, so every model except 1 leaves it hidden.
        switch (pillModel) {
            case 1:
                notificationStateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The close switch always starts in the on state, whatever the pill holds.
        AppSettings.setSwitchState(this, closeButton, true);
        closeButton.setOnClickListener(new CloseClickListener(this));
        pillNameEdit.addTextChangedListener(new PillNameWatcher(this));
        // The layout and the edit field share one listener type, so a tap on either does the same
        // thing.
        continueDaysLayout.setOnClickListener(new ContinueLayoutClickListener(
                this));
        continueDaysEdit.setOnClickListener(new ContinueLayoutClickListener(this));
        continueDaysEdit.addTextChangedListener(new ContinueDaysWatcher(this));
        continueDaysUp.setOnClickListener(new ContinueUpClickListener(this));
        continueDaysDown
                .setOnClickListener(new ContinueDownClickListener(this));
        breakDaysLayout.setOnClickListener(new BreakLayoutClickListener(this));
        breakDaysEdit.setOnClickListener(new BreakLayoutClickListener(this));
        breakDaysEdit.addTextChangedListener(new BreakDaysWatcher(this));
        breakDaysUp.setOnClickListener(new BreakUpClickListener(this));
        breakDaysDown.setOnClickListener(new BreakDownClickListener(this));
        startDateText.setOnClickListener(new VRingStartDateClickListener(this));
    }

    /**
     * Opens a date dialog set to the current startDate, allowing dates from epoch 0 up to 3000
     * days after now.
     */
    void showDatePicker() {
        Analytics.logEvent(this, "避孕环提醒天数设置页", "弹出日期选择框", "点击日期列表");
        Date date = new Date();
        date.setTime(startDate);
        StartDateSetListener listener = new StartDateSetListener(this);
        // java.util.Date counts years from 1900 and months from 0, so year gets 1900 added and
        // month stays zero-based, as the dialog receives it.
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        long maxDate = DateHelper.addDays(System.currentTimeMillis(), 3000);
        DateSelectDialog dialog = new DateSelectDialog(this, listener, year, month, day,
                0L, maxDate);
        dialog.setTexts(getString(R.string.date_time_set), getString(R.string.date_time_set),
                getString(R.string.cancel));
        dialog.show();
    }

    // warns when the start date lies a whole cycle or more in the past
    void checkStartDate() {
        int continueDays = 21;
        if (!continueDaysEdit.getText().toString().trim().equals("")) {
            continueDays = Integer.parseInt(continueDaysEdit.getText().toString().trim());
        }
        int breakDays = 7;
        if (!breakDaysEdit.getText().toString().trim().equals("")) {
            breakDays = Integer.parseInt(breakDaysEdit.getText().toString().trim());
        }
        // Whole days since the start, with any partial day dropped by integer division. A start
        // date in the future gives a negative count and no warning. For example, 21 + 7 = 28 and a
        // start 30 days before today gives 30 >= 28, so the dialog appears.
        int days = (int) ((DateHelper.getToday() - startDate) / 86400000L);
        Log.e("days", days + "...");
        if (days >= continueDays + breakDays) {
            Analytics.logEvent(this, "避孕环提醒天数设置页", "显示时间设置不合理提醒对话框", "点击时间对话框set按钮");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
            // The message gets the lower-cased ring name and the full cycle length in days.
            builder.setMessage(getString(R.string.pill_error_time_tip,
                    getString(R.string.contracptive_vring).toLowerCase(locale), continueDays + breakDays));
            builder.setPositiveButton(R.string.change_the_date, new ChangeDateClickListener(this));
            builder.setNegativeButton(R.string.continue_text, new ContinueAnywayClickListener(this));
            builder.show();
        }
    }

    /**
     * Steps a day count by one and never lets it drop below 1. An empty field counts as 1, so
     * increasing it gives 2 and decreasing it gives 0, which is raised to 1. Text that does not
     * parse resets the field to "1".
     */
    static void changeDays(EditText text, boolean increase) {
        try {
            String value = "" + text.getText();
            int days = Integer.parseInt(value.equals("") ? "1" : value);
            if (increase) {
                days++;
            } else {
                days--;
            }
            int result = days <= 0 ? 1 : days;
            text.setText(String.valueOf(result));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            text.setText("1");
        }
    }

    /**
     * Returns true only when the name is not empty and the one-time rename prompt is not shown.
     * When it returns false, the caller must wait for the toast or for the dialog's buttons;
     * action is passed on to the skip listener so that path can go on with it.
     */
    boolean checkPillName(int action) {
        boolean valid = false;
        String name = pillNameEdit.getText().toString().trim();
        if (name.equals("")) {
            pillNameEdit.requestFocus();
            ToastHelper.show(new WeakReference<>(this),
                    getString(R.string.please_input_pill_name),
                    "显示toast/避孕环提醒天数设置页/药物名称为空");
        } else if (AppSettings.getVRingCount(this) == 0
                && name.equals(getString(R.string.contracptive_vring))) {
            // offer once to rename a ring still carrying the default name
            Analytics.logEvent(this, "避孕环提醒天数设置页", "显示重命名对话框", "");
            // The count becomes 1 before the dialog appears, so this prompt shows at most once
            // while the count was 0.
            AppSettings.setVRingCount(this, 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.rename_pill_name);
            builder.setPositiveButton(R.string.rename, new RenameClickListener(this));
            builder.setNegativeButton(R.string.skip, new SkipRenameClickListener(this, action));
            builder.show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Empty counts become 21 and 7 here, so a blank field is stored as the default and never as 0.
     */
    void save() {
        int continueDays = !continueDaysEdit.getText().toString().trim().equals("")
                ? Integer.parseInt(continueDaysEdit.getText().toString().trim()) : 21;
        int breakDays = !breakDaysEdit.getText().toString().trim().equals("")
                ? Integer.parseInt(breakDaysEdit.getText().toString().trim()) : 7;
        pill.setContinueDays(continueDays);
        pill.setBreakDays(breakDays);
        Log.e("start_date", startDate + "...");
        pill.setStartDate(startDate);
        // Any save through this page turns the reminder on.
        pill.setReminderState(1);
        // When updatePill runs, pill still holds the name loaded on create, because the edited
        // name is set only afterwards.
        AppSettings.dbHelper.updatePill(this, pill);
        // the new name is stored separately
        pill.setName(pillNameEdit.getText().toString().trim());
        DbHelper.updatePillName(this, pill.getName(), pill.getId());
        beforeLeavePage();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // The back key is consumed here, and the page closes without saving
        // anything typed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            beforeLeavePage();
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

}
