/*
 * Edits the reminder settings for a contraceptive patch (pill type 7) or injection (pill type 9),
 * loaded by the "id" intent extra. onCreate wraps the pill in a PillPatch or PillInjection and
 * fills the views from it: the length as days for a patch or weeks for an injection, the start
 * date, and type-specific tips. The static helpers take the activity as an argument so the
 * listener objects can call them. showDatePicker opens a date dialog from startDate.
 * checkStartDate warns when the whole cycle since the start date has already passed. changeNumber
 * steps the length field. checkPillName handles an empty name or the default name. save writes the
 * length, start date, status and name back through the pill data manager, then closes the screen.
 */
package com.dralavia.periodcalendar.pill.notification;

import android.app.AlertDialog;
import android.os.Bundle;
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
import com.dralavia.periodcalendar.data.PillDataManager;
import com.dralavia.periodcalendar.dialog.DateSelectDialog;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.utils.Analytics;
import com.dralavia.periodcalendar.utils.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.Date;

public class NotificationPatchSetDaysActivity extends BaseActivity {
    private ImageButton backButton;
    TextView titleText;
    private ImageButton nextButton;
    private RelativeLayout stateLayout;
    Button closeButton;
    EditText pillNameEdit;
    private TextView firstTip;
    private TextView secondTip;
    /**
     * 第三条提示信息
     */
    private TextView thirdTip;
    private TextView wikiLink;
    private TextView unitLabel;
    private LinearLayout continueDaysLayout;
    EditText continueDaysEdit;
    private Button continueDaysUp;
    private Button continueDaysDown;
    TextView startDateText;
    private TextView nextText;

    DateHelper helper;
    Pill pill;
    /**
     * Only the object matching the pill type is created in onCreate (patch for 7, injection for
     * 9); the other stays null. Every later use is guarded by a switch on the type.
     */
    PillPatch patch;
    PillInjection injection;
    long pillId;
    /**
     * From the "pill_model" extra, defaulting to 0. Only the value 1 makes the state layout
     * visible.
     */
    int pillModel;
    /**
     * Start date in epoch milliseconds, first taken from the patch or injection. showDatePicker,
     * checkStartDate and save all read it.
     */
    long startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notification_patch_set_days);

        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleText = (TextView) findViewById(R.id.top_title);
        nextButton = (ImageButton) findViewById(R.id.bt_right);

        stateLayout = (RelativeLayout) findViewById(R.id.notification_state_layout);
        closeButton = (Button) findViewById(R.id.close);
        pillNameEdit = (EditText) findViewById(R.id.pill_name);

        firstTip = (TextView) findViewById(R.id.tip1);
        secondTip = (TextView) findViewById(R.id.tip2);
        thirdTip = (TextView) findViewById(R.id.tip3);

        wikiLink = (TextView) findViewById(R.id.wiki);
        unitLabel = (TextView) findViewById(R.id.unit);
        continueDaysLayout = (LinearLayout) findViewById(R.id.layout_continue_days);
        continueDaysEdit = (EditText) findViewById(R.id.continue_days_edit);
        continueDaysUp = (Button) findViewById(R.id.continue_days_up);
        continueDaysDown = (Button) findViewById(R.id.continue_days_down);
        startDateText = (TextView) findViewById(R.id.start_date);
        nextText = (TextView) findViewById(R.id.next);

        helper = DateHelper.instance;
        // A missing "id" extra becomes 0 and is passed to getPill unchanged.
        pillId = getIntent().getLongExtra("id", 0);
        pillModel = getIntent().getIntExtra("pill_model", 0);
        pill = AppSettings.pillDataManager.getPill(this, pillId, false);

        switch (pill.getPillType()) {
            case 7:
                if (AppSettings.isNewUser(this)) {
                    if (GlobalState.getInstance().firstOpen) {
                        // 对于新用户，统计第一次使用打开情况
                        Analytics.logPage(this, "新用户/第一次使用打开/避孕贴提醒天数设置页");
                    }
                }
                patch = new PillPatch(this, pill);
                // The same edit box holds days for a patch and weeks for an injection. The unit
                // label set further down shows which one applies.
                continueDaysEdit.setText(patch.getContinueDays() + "");
                startDate = patch.getStartDate();
                startDateText.setText(DateHelper.formatDate(this, startDate, locale));
                break;
            case 9:
                if (AppSettings.isNewUser(this)) {
                    if (GlobalState.getInstance().firstOpen) {
                        // 对于新用户，统计第一次使用打开情况
                        Analytics.logPage(this, "新用户/第一次使用打开/避孕针提醒天数设置页");
                    }
                }
                injection = new PillInjection(this, pill);
                continueDaysEdit.setText(injection.getContinueWeeks() + "");
                startDate = injection.getStartDate();
                startDateText.setText(DateHelper.formatDate(this, startDate, locale));
                break;
        }

        onViewsReady();
        backButton.setOnClickListener(new BackClickListener(this));
        titleText.setText(pill.getName() + " " +
                getString(R.string.alert));
        pillNameEdit.setText(pill.getName());
        // Puts the cursor at the end of the name so typing appends to it.
        pillNameEdit.setSelection(pillNameEdit.getText().toString().trim().length());

        switch (pill.getPillType()) {
            case 7: {
                firstTip.setText(getString(R.string.the_patch_tip_1));
                secondTip.setText(getString(R.string.break_days_tip));
                thirdTip.setText(getString(R.string.the_patch_tip_3));
                wikiLink.setText(getString(R.string.the_patch_wiki));
                unitLabel.setText(getString(R.string.days));
            }
            break;
            case 9: {
                firstTip.setText(getString(R.string.contraceptive_injection_tip_1));
                secondTip.setText(getString(R.string.contraceptive_injection_tip_2));
                thirdTip.setText(getString(R.string.contraceptive_injection_tip_3));
                wikiLink.setText(getString(R.string.contraceptive_injection_wiki));
                unitLabel.setText(getString(R.string.weeks));
            }
            break;
        }


        nextButton.setBackgroundResource(R.drawable.button_next_page);
        nextButton.setOnClickListener(new SaveClickListener(this));
        nextText.setOnClickListener(new NextClickListener(this));

        // The layout starts hidden and is shown only when the switch below matches pillModel 1.
        stateLayout.setVisibility(View.GONE);
        switch (pillModel) {
            case 1:
                stateLayout.setVisibility(View.VISIBLE);
                break;
        }

        AppSettings.setButtonStyle(this, closeButton, true);

        closeButton.setOnClickListener(new PatchCloseClickListener(this));

        pillNameEdit.addTextChangedListener(new PillNameWatcher(this));

        continueDaysLayout.setOnClickListener(new ContinueLayoutClickListener(this));

        continueDaysEdit.addTextChangedListener(new ContinueDaysWatcher(this));
        continueDaysUp.setOnClickListener(new DaysUpListener(this));
        continueDaysDown.setOnClickListener(new DaysDownListener(this));
        startDateText.setOnClickListener(new StartDateClickListener(this));
    }

    /**
     * Opens a DateSelectDialog preset to startDate. The Analytics event label depends on the pill
     * type, and any other type logs nothing.
     */
    static void showDatePicker(NotificationPatchSetDaysActivity activity) {
        switch (activity.pill.getPillType()) {
            case 7:
                Analytics.logEvent(activity, "避孕贴提醒天数设置页", "弹出日期选择框", "点击日期列表");
                break;
            case 9:
                Analytics.logEvent(activity, "避孕针提醒天数设置页", "弹出日期选择框", "点击日期列表");
                break;
        }
        Date date = new Date();
        date.setTime(activity.startDate);
        StartDateSetListener listener = new StartDateSetListener(activity);
        // Date.getYear counts years since 1900 and getMonth is zero-based, so a start in March
        // 2024 gives year 2024 and month 2, passed to the dialog as is.
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        // Dates up to 3000 days after now may be chosen. The lower bound 0L is the epoch.
        long maxDate = DateHelper.addDays(System.currentTimeMillis(), 3000);
        DateSelectDialog dialog = new DateSelectDialog(activity, listener, year, month, day,
                0L, maxDate);
        dialog.setTexts(activity.getString(R.string.date_time_set), activity.getString(R.string.date_time_set),
                activity.getString(R.string.cancel));
        dialog.show();
    }

    /**
     * Turns the length field into a cycle length in days and shows a warning dialog when that many
     * whole days have already passed since startDate. The dialog's buttons lead to changing the
     * date or continuing.
     */
    static void checkStartDate(NotificationPatchSetDaysActivity activity) {
        int days;
        // An empty field counts as 0.
        if (!activity.continueDaysEdit.getText().toString().trim().equals("")) {
            days = Integer.parseInt(activity.continueDaysEdit.getText().toString().trim());
        } else {
            days = 0;
        }
        String message;
        switch (activity.pill.getPillType()) {
            case 7:
                // break days plus the 21 days of wearing
                days += 21;
                message = activity.getString(R.string.pill_error_time_tip,
                        activity.getString(R.string.contracptive_patch).toLowerCase(activity.locale),
                        Integer.valueOf(days));
                break;
            case 9:
                // weeks to days
                days *= 7;
                message = activity.getString(R.string.pill_error_time_tip,
                        activity.getString(R.string.contracptive_injection).toLowerCase(activity.locale),
                        Integer.valueOf(days));
                break;
            default:
                // For any other type the message is empty and days keeps the raw field value.
                message = "";
                break;
        }
        // warn when the whole cycle since the start date has already passed
        if ((int) ((DateHelper.getToday() - activity.startDate) / 86400000L) >= days) {
            switch (activity.pill.getPillType()) {
                case 7:
                    Analytics.logEvent(activity, "避孕贴提醒天数设置页", "显示时间设置不合理提醒对话框",
                            "点击时间对话框set按钮");
                    break;
                case 9:
                    Analytics.logEvent(activity, "避孕针提醒天数设置页", "显示时间设置不合理提醒对话框",
                            "点击时间对话框set按钮");
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.change_the_date, new ChangeDateClickListener(activity));
            builder.setNegativeButton(R.string.continue_text, new ContinueClickListener(activity));
            builder.show();
        }
    }

    /**
     * Steps the number in the given field by one and never leaves a value below 1.
     */
    static void changeNumber(NotificationPatchSetDaysActivity activity, EditText text, boolean increase) {
        try {
            String value = text.getText().toString();
            // An empty field counts as "1", so increase gives 2 and decrease gives 0. Text that is
            // not a number goes to the catch block and resets the field to "1".
            int number = Integer.parseInt(value.equals("") ? "1" : value);
            if (increase) {
                number++;
            } else {
                number--;
            }
            // A result of 0 or less shows a type-specific toast and becomes 1. Example: "1" with
            // decrease gives 0, then 1.
            if (number <= 0) {
                switch (activity.pill.getPillType()) {
                    case 7:
                        ToastHelper.show(new WeakReference<>(activity),
                                activity.getString(R.string.number_invalid),
                                "显示toast/避孕贴提醒天数设置页/数字输入有误");
                        break;
                    case 9:
                        ToastHelper.show(new WeakReference<>(activity),
                                activity.getString(R.string.number_invalid),
                                "显示toast/避孕针提醒天数设置页/数字输入有误");
                        break;
                }
                number = 1;
            }
            text.setText(String.valueOf(number));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            text.setText("1");
        }
    }

    /**
     * Returns true only for a non-empty name that does not trigger the rename prompt. nextStep is
     * not used here; it is only passed on to the skip listener.
     */
    static boolean checkPillName(NotificationPatchSetDaysActivity activity, int nextStep) {
        boolean valid = false;
        String name = activity.pillNameEdit.getText().toString().trim();
        // An empty name puts focus on the name field, shows a toast for types 7 and 9, and returns
        // false.
        if (name.equals("")) {
            activity.pillNameEdit.requestFocus();
            switch (activity.pill.getPillType()) {
                case 7:
                    ToastHelper.show(new WeakReference<>(activity),
                            activity.getString(R.string.please_input_pill_name),
                            "显示toast/避孕贴提醒天数设置页/药物名称为空");
                    break;
                case 9:
                    ToastHelper.show(new WeakReference<>(activity),
                            activity.getString(R.string.please_input_pill_name),
                            "显示toast/避孕针提醒天数设置页/药物名称为空");
                    break;
            }
        } else if (activity.pill.getPillType() == 7 && AppSettings.getPatchRenameTipShown(activity) == 0
                && name.equals(activity.getString(R.string.contracptive_patch)) || activity.pill.getPillType() == 9
                && AppSettings.getInjectionRenameTipShown(activity) == 0
                && name.equals(activity.getString(R.string.contracptive_injection))) {
            // the default name is still used, suggest renaming once
            if (activity.pill.getPillType() == 7) {
                Analytics.logEvent(activity, "避孕贴提醒天数设置页", "显示重命名对话框", "");
                // The flag is set to 1 before the dialog shows, so this branch does not fire again
                // for that type while the stored value stays 1.
                AppSettings.setPatchRenameTipShown(activity, 1);
            } else if (activity.pill.getPillType() == 9) {
                Analytics.logEvent(activity, "避孕针提醒天数设置页", "显示重命名对话框", "");
                AppSettings.setInjectionRenameTipShown(activity, 1);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.rename_pill_name);
            builder.setPositiveButton(R.string.rename, new RenameClickListener(activity));
            builder.setNegativeButton(R.string.skip, new SkipRenameClickListener(activity, nextStep));
            builder.show();
        } else {
            valid = true;
        }
        // False both for an empty name and when the rename dialog is shown.
        return valid;
    }

    /**
     * Writes the length field, startDate and status 1 into the matching patch or injection and
     * stores it. It then stores the trimmed name and finishes. This method itself does not check
     * the name or the start date.
     */
    static void save(NotificationPatchSetDaysActivity activity) {
        int days = 0;
        // An empty field is saved as 0.
        if (!activity.continueDaysEdit.getText().toString().trim().equals("")) {
            days = Integer.parseInt(activity.continueDaysEdit.getText().toString().trim());
        }
        switch (activity.pill.getPillType()) {
            case 7:
                activity.patch.setContinueDays(days);
                activity.patch.setStartDate(activity.startDate);
                activity.patch.setStatus(1);
                AppSettings.pillDataManager.updatePill(activity, activity.patch);
                break;
            case 9:
                activity.injection.setContinueWeeks(days);
                activity.injection.setStartDate(activity.startDate);
                activity.injection.setStatus(1);
                AppSettings.pillDataManager.updatePill(activity, activity.injection);
                break;
        }
        // Runs for every pill type after the switch, so the name is stored even when no patch or
        // injection was updated.
        activity.pill.setName(activity.pillNameEdit.getText().toString().trim());
        PillDataManager.updatePillName(activity, activity.pill.getName(), activity.pill.getId());
        activity.beforeFinish();
        activity.finish();
    }

    /**
     * The back key closes the screen and consumes the event without calling save, so edits made
     * here are dropped. Other keys go to BaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish = true;
            beforeFinish();
            finish();
        } else {
            finish = super.onKeyDown(keyCode, event);
        }
        return finish;
    }

}
