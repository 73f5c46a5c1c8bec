/*
 * Lets the user edit a birth-control pill's name, its pill-taking and pill-free day counts, its
 * start date and its everyday mode. The pill is loaded by the "id" extra and wrapped in a
 * PillBirthControl that onCreate copies into the views. The day counts live only as text in the
 * two EditTexts until saveAndFinish parses them, using 21 and 7 for blank fields, and writes them
 * and the name back through the DAO. The helpers are static and take the activity explicitly, and
 * each listener class is built with this activity. refreshPillViews has to be called after
 * everyday mode changes so that the layout and the switch match the pill.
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
import com.dralavia.periodcalendar.data.GlobalState;
import com.dralavia.periodcalendar.data.PillDao;
import com.dralavia.periodcalendar.dialog.DateSelectDialog;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.Date;

public class NotificationPillSetDaysActivity extends BaseActivity {
    private ImageButton backButton;
    private ImageButton rightButton;
    TextView titleView;
    TextView startDateView;
    EditText pillNameEdit;
    Button closeButton;
    EditText consumePillDaysEdit;
    EditText noPillDaysEdit;

    private LinearLayout consumePillLayout;
    private Button consumePillDaysUp;
    private Button consumePillDaysDown;

    private LinearLayout noPillLayout;
    private Button noPillDaysUp;
    private Button noPillDaysDown;

    private LinearLayout daysLayout;
    private Button switchButton;
    private RelativeLayout notificationStateLayout;
    private TextView wikiView;

    private LinearLayout tipLayout;
    private LinearLayout dateLayout;
    private TextView nextView;

    /**
     * Working copy of the stored pill, changed by the screen's handlers and written to storage
     * only in saveAndFinish.
     */
    PillBirthControl pill;
    DateHelper dateHelper;
    long pillId;
    /**
     * Only the value 1 changes the screen: it makes notificationStateLayout visible.
     */
    int pillModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_pill_set_days);
        // The path is logged only when the user is new and this is the first open.
        if (AppSettings.isNewUser(this)) {
            if (GlobalState.getInstance().firstOpen) {
                Analytics.logPath(this, "新用户/第一次使用打开/避孕药提醒天数设置页");
            }
        }
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        notificationStateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeButton = (Button) findViewById(R.id.close);

        pillNameEdit = (EditText) findViewById(R.id.pill_name);

        consumePillLayout = (LinearLayout) findViewById(R.id.layout_consume_pill);
        consumePillDaysEdit = (EditText) findViewById(R.id.consume_pill_days);
        consumePillDaysUp = (Button) findViewById(R.id.consume_pill_days_up);
        consumePillDaysDown = (Button) findViewById(R.id.consume_pill_days_down);

        noPillLayout = (LinearLayout) findViewById(R.id.layout_no_pill);
        noPillDaysEdit = (EditText) findViewById(R.id.no_pill_days);
        noPillDaysUp = (Button) findViewById(R.id.no_pill_days_up);
        noPillDaysDown = (Button) findViewById(R.id.no_pill_days_down);

        startDateView = (TextView) findViewById(R.id.start_date);
        daysLayout = (LinearLayout) findViewById(R.id.days_layout);
        switchButton = (Button) findViewById(R.id.bt_switch);
        wikiView = (TextView) findViewById(R.id.wiki);

        tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
        dateLayout = (LinearLayout) findViewById(R.id.date_layout);

        nextView = (TextView) findViewById(R.id.next);

        dateHelper = DateHelper.instance;

        // A missing extra gives id 0 and model 0, so pillModel 0 keeps the notification state row
        // hidden.
        pillId = getIntent().getLongExtra("id", 0);
        pillModel = getIntent().getIntExtra("pill_model", 0);

        Pill storedPill = AppSettings.pillDao.getPill(this, pillId, false);
        pill = new PillBirthControl(this, storedPill);
        // The int is turned into a String because TextView.setText(int) would treat it as a string
        // resource id.
        consumePillDaysEdit.setText(pill.getTakeDays() + "");
        noPillDaysEdit.setText(pill.getBreakDays() + "");
        startDateView.setText(dateHelper.formatDate(this, pill.getStartDate(), locale));

        refreshPillViews();
        initCommon();
        backButton.setOnClickListener(new BackClickListener(this));
        titleView.setText(pill.getName() + " " + getString(R.string.alert));

        pillNameEdit.setText(pill.getName());
        // Puts the cursor after the trimmed name. The trimmed length is never larger than the text
        // length, so the index is always in range.
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());

        rightButton.setBackgroundResource(R.drawable.button_next_page);
        // The top-right button and the "next" text get separate instances of the same listener
        // type, so both act the same.
        rightButton.setOnClickListener(new NextClickListener(this));

        nextView.setOnClickListener(new NextClickListener(this));

        // The row starts hidden, and only pill model 1 shows it. Every other model falls through
        // the default case.
        notificationStateLayout.setVisibility(View.GONE);
        switch (pillModel) {
            case 1:
                notificationStateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        pillNameEdit.addTextChangedListener(new PillNameWatcher(this));

        // The close switch is always drawn in its on state when the screen opens, whatever the
        // pill holds.
        AppSettings.setSwitch(this, closeButton, true);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The layout and the edit field inside it share one listener type, so a tap anywhere on
        // the row behaves the same.
        consumePillLayout.setOnClickListener(new ConsumePillLayoutClickListener(this));
        consumePillDaysEdit.setOnClickListener(new ConsumePillLayoutClickListener(this));
        consumePillDaysEdit.addTextChangedListener(new ConsumePillDaysWatcher(this));
        consumePillDaysUp.setOnClickListener(new ConsumePillDaysUpListener(this));
        consumePillDaysDown.setOnClickListener(new ConsumePillDaysDownListener(this));
        noPillLayout.setOnClickListener(new NoPillLayoutClickListener(this));
        noPillDaysEdit.setOnClickListener(new NoPillLayoutClickListener(this));
        noPillDaysEdit.addTextChangedListener(new NoPillDaysWatcher(this));
        noPillDaysUp.setOnClickListener(new NoPillDaysUpListener(this));
        noPillDaysDown.setOnClickListener(new NoPillDaysDownListener(this));

        startDateView.setOnClickListener(new StartDateClickListener(this));

        switchButton.setOnClickListener(new EverydaySwitchListener(this));
    }

    /**
     * daysLayout is hidden first and shown again only in the non-everyday branch. Everyday mode
     * also hides the tip and date rows and logs an analytics event each time it runs, including
     * the first call from onCreate.
     */
    final void refreshPillViews(){

        daysLayout.setVisibility(View.GONE);


        if (pill.isEveryday()) {
            tipLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);

            wikiView.setText(R.string.everyday_pill_wiki);
            Analytics.logEvent(this, "避孕药提醒天数设置页"
                    , "设置每天服用避孕药", "");
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            daysLayout.setVisibility(View.VISIBLE);

            wikiView.setText(R.string.pill_wiki);
            // The start date is formatted again here, so returning from everyday mode shows
            // whatever start date the pill holds now.
            startDateView.setText(dateHelper.formatDate(this, pill.getStartDate(), locale));
        }
        AppSettings.setSwitch(this, switchButton, pill.isEveryday());
    }

    /**
     * Opens the date picker at the pill's start date. It allows any date from epoch 0 up to 3000
     * days after now.
     */
    static void showStartDatePicker(NotificationPillSetDaysActivity activity) {
        Analytics.logEvent(activity, "避孕药提醒天数设置页", "弹出日期选择框", "点击日期列表");
        Date date = new Date();
        date.setTime(activity.pill.getStartDate());
        StartDateSetListener listener = new StartDateSetListener(activity);
        // The deprecated Date.getYear counts from 1900 and getMonth is zero-based (0 is January).
        // Only the year needs the offset for a picker that takes calendar years.
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        long maxDate = DateHelper.addDays(System.currentTimeMillis(), 3000);
        DateSelectDialog dialog = new DateSelectDialog(activity, listener, year, month, day,
                0L, maxDate);
        dialog.setButtonTexts(activity.getString(R.string.date_time_set), activity.getString(R.string.date_time_set),
                activity.getString(R.string.cancel));
        dialog.show();
    }

    // Warns when the start date lies at least one whole cycle in the past.
    static void checkStartDate(NotificationPillSetDaysActivity activity) {
        // A blank field falls back to the same defaults as saveAndFinish, 21 pill days and 7 break
        // days, so the check matches what would be saved.
        int takeDays = 21;
        if (!activity.consumePillDaysEdit.getText().toString().trim().equals("")) {
            takeDays = Integer.parseInt(activity.consumePillDaysEdit.getText().toString().trim());
        }
        int breakDays = 7;
        if (!activity.noPillDaysEdit.getText().toString().trim().equals("")) {
            breakDays = Integer.parseInt(activity.noPillDaysEdit.getText().toString().trim());
        }
        // Whole days from the start date to today, truncated by integer division. A start date in
        // the future gives a negative count and never warns.
        int passedDays = (int) ((DateHelper.getToday() - activity.pill.getStartDate()) / 86400000L);
        Log.e("days", passedDays + "...");
        // Example: with 21 and 7 the cycle is 28 days. A start 30 days ago gives 30 >= 28 and
        // shows the dialog, while a start 27 days ago does not.
        if (passedDays >= takeDays + breakDays) {
            Analytics.logEvent(activity, "避孕药提醒天数设置页",
                    "显示时间设置不合理提醒对话框", "点击时间对话框set按钮");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            // The message gets the pill label in lower case and the full cycle length in days.
            builder.setMessage(activity.getString(R.string.pill_error_time_tip,
                    activity.getString(R.string.contracptive_pill).toLowerCase(activity.locale),
                    Integer.valueOf(takeDays + breakDays)));
            builder.setPositiveButton(R.string.change_the_date, new ChangeDateClickListener(activity));
            builder.setNegativeButton(R.string.continue_text, new ContinueClickListener(activity));
            builder.show();
        }
    }

    // Steps the number in the field by one, never below 1.
    static void stepDays(EditText editText, boolean increase) {
        try {
            String value = "" + editText.getText();
            // An empty field counts as 1, so stepping up gives 2 and stepping down gives 0, which
            // is then clamped.
            int days = Integer.parseInt(value.equals("") ? "1" : value);
            if (increase) {
                days++;
            } else {
                days--;
            }
            // Example: 1 stepped down gives 0, which becomes 1. Integer.MAX_VALUE stepped up wraps
            // to a negative number and also becomes 1.
            int result = days <= 0 ? 1 : days;
            editText.setText(String.valueOf(result));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            editText.setText("1");
        }
    }

    /**
     * Returns true only for a non-empty name that does not raise the rename prompt. When it
     * returns false because the dialog was shown, the outcome depends on the button chosen, and
     * source is passed to the skip handler.
     */
    static boolean checkPillName(NotificationPillSetDaysActivity activity, int source) {
        boolean valid = false;
        String name = activity.pillNameEdit.getText().toString().trim();
        if (name.equals("")) {
            activity.pillNameEdit.requestFocus();
            ToastHelper.show(new WeakReference<>(activity),
                    activity.getString(R.string.please_input_pill_name),
                    "显示toast/避孕药提醒天数设置页/药物名称为空");
        } else if (AppSettings.getRenameTipState(activity) == 0
                && name.equals(activity.getString(R.string.contracptive_pill))) {
            Analytics.logEvent(activity, "避孕药提醒天数设置页", "显示重命名对话框", "");
            AppSettings.setRenameTipState(activity, 1);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.rename_pill_name);
            builder.setPositiveButton(R.string.rename, new RenamePillClickListener(activity));
            builder.setNegativeButton(R.string.skip, new SkipRenameClickListener(activity, source));
            builder.show();
        } else {
            valid = true;
        }
        return valid;
    }

    static void saveAndFinish(NotificationPillSetDaysActivity activity) {
        // Blank fields save as 21 and 7. Any other text is parsed directly.
        int takeDays = !activity.consumePillDaysEdit.getText().toString().trim().equals("")
                ? Integer.parseInt(activity.consumePillDaysEdit.getText().toString().trim()) : 21;
        int breakDays = !activity.noPillDaysEdit.getText().toString().trim().equals("")
                ? Integer.parseInt(activity.noPillDaysEdit.getText().toString().trim()) : 7;
        activity.pill.setTakeDays(takeDays);
        activity.pill.setBreakDays(breakDays);
        // The cycle start is reset to the current start date and the state is set to 1 before
        // storing.
        activity.pill.setCycleStartDate(activity.pill.getStartDate());
        activity.pill.setState(1);
        // updatePill runs before the name is copied from the field, so the name is stored in a
        // separate call right after.
        AppSettings.pillDao.updatePill(activity, activity.pill);
        activity.pill.setName(activity.pillNameEdit.getText().toString().trim());
        PillDao.updatePillName(activity, activity.pill.getName(), activity.pill.getId());
        activity.beforeFinish();
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without calling saveAndFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
