/*
 * Builds one of three settings screens as a RecyclerView list. Each row is a plain map with keys
 * such as "type", "bg", "title", "detail", "checked" and "listener", and the list is handed to a
 * SettingAdapter. The screen variant comes from the "type" intent extra, read in initData; it
 * picks the title in onCreate and decides which row groups buildItems emits. buildItems can run
 * again after the adapter exists. It then replaces the adapter's items and calls
 * notifyDataSetChanged, so switch states and the pickerKey-driven picker flag are recomputed from
 * stored settings on every call. Going back returns RESULT_OK to the caller of start.
 */
package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ads.AgeStatus;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AdaptiveLayoutHelper;
import unnamed.DimensionHandler;
import unnamed.LanguageUtil;
import unnamed.ActivityCallback;
import unnamed.PrefUtil;
import unnamed.PluralText;
import unnamed.CollectionUtils;
import unnamed.BaseActivity2;
import unnamed.ActivitySettingBinding;
import unnamed.AppContext2;
import unnamed.SettingAdapter;
import unnamed.SettingClickListener;
import unnamed.StatisticsUtil;
import unnamed.AgeStatusUtil;

public class GeneralSettingActivity extends BaseActivity2 {
    /**
     * Page type that gets the date format and first-day rows. The intent default in initData is 1,
     * not this value.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Set only by initData. Values 0, 1 and 2 each get a title in onCreate, and any other value
     * gets no title.
     */
    public int type;


    /**
     * Created on the first buildItems call and reused afterwards, so later rebuilds swap its items
     * rather than attaching a new adapter.
     */
    public SettingAdapter adapter;
    /**
     * Names which picker row is marked open. Only "showDateFormat" and "showFirstDayFormat" are
     * recognised; any other value, including the initial one, leaves both rows with an empty
     * showPicker.
     */
    public String pickerKey = "";
    public ActivitySettingBinding binding;
    public AdaptiveLayoutHelper contentHelper;

    /**
     * Display labels looked up by index in buildItems, so initData must fill both arrays before
     * the first build.
     */
    public String[] dateFormats, firstDayNames;

    /**
     * Limits the symptom and mood show events to one pair per activity instance, even though
     * buildItems may run many times.
     */
    public boolean symptomMoodShown;

    /**
     * Stays false until PrefUtil.logEvent returns true, so the age-ads show event is attempted
     * again on each rebuild until then.
     */
    public boolean ageAdsShow;

    /**
     * Opens this screen for a result, showing the settings of the given type.
     *
     * @param context
     * @param type
     * @param requestCode
     */
    public static void start(Activity context, int type, int requestCode) {
        Intent intent = new Intent(context, GeneralSettingActivity.class);
        // initData reads this back with a default of 1, so an intent without the extra opens type
        // 1.
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void initData() {
        type = getIntent().getIntExtra("type", 1);
        dateFormats = PluralText.getDateFormats(this, locale);
        firstDayNames = getResources().getStringArray(R.array.first_day_of_week_array);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        contentHelper = new AdaptiveLayoutHelper(binding.root, new ActivityCallback(this, 17));
        // Must run before the title switch and buildItems, which read type, dateFormats and
        // firstDayNames.
        initData();

        binding.backButton.setOnClickListener(new SettingClickListener(this, 4));

        // The title depends on the page type
        if (type == 0) {
            binding.titleView.setText(getString(R.string.calendar_settings));
        } else if (type == 1) {
            binding.titleView.setText(getString(R.string.show_hide));
        } else if (type == 2) {
            binding.titleView.setText(getString(R.string.symptoms));
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(null);
        // The first build creates the adapter, so the layout manager has to be set beforehand, as
        // it is above.
        buildItems();

        watchAdaptiveDimensions(new DimensionHandler(this, 6));
    }

    @Override
    public final void setTAG() {
        TAG = "GeneralSettingActivity";
    }

    public final void buildItems() {
        // Rows are added in display order. Groups are framed by type 99 rows that carry only a
        // type: three at the top, two after each group, and two at the end.
        ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
        HashMap<String, Object> topItem = new HashMap<>();
        topItem.put("type", 99);
        itemList.add(topItem);
        HashMap<String, Object> topItem1 = new HashMap<>();
        topItem1.put("type", 99);
        itemList.add(topItem1);
        HashMap<String, Object> topItem2 = new HashMap<>();
        topItem2.put("type", 99);
        itemList.add(topItem2);

        // Types 1 and 2 get the style and symptom pair. The top background on the first row and
        // the bottom background on the second make the two read as one group.
        if (type != DEFAULT_TYPE) {
            HashMap<String, Object> styleItem = new HashMap<>();
            styleItem.put("type", 2);
            styleItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
            styleItem.put("title", getString(R.string.symptoms));
            styleItem.put("listener", new SettingClickListener(this, 5));
            itemList.add(styleItem);

            HashMap<String, Object> symptomItem = new HashMap<>();
            symptomItem.put("type", 2);
            symptomItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            symptomItem.put("title", getString(R.string.moods));
            symptomItem.put("listener", new SettingClickListener(this, 6));
            itemList.add(symptomItem);

            if (!symptomMoodShown) {
                symptomMoodShown = true;
                StatisticsUtil.logEvent("setting_options", "symptom".concat("_show"));
                StatisticsUtil.logEvent("setting_options", "mood".concat("_show"));
            }

            HashMap<String, Object> topItem3 = new HashMap<>();
            topItem3.put("type", 99);
            itemList.add(topItem3);
            HashMap<String, Object> topItem4 = new HashMap<>();
            topItem4.put("type", 99);
            itemList.add(topItem4);
        }

        // Only type 0 shows the date format and first-day rows. They are followed by a type 3 row
        // titled with the same string that type 1 uses as its screen title.
        if (type == DEFAULT_TYPE) {
            HashMap<String, Object> dateFormatItem = new HashMap<>();
            dateFormatItem.put("type", 0);
            dateFormatItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
            dateFormatItem.put("title", getString(R.string.date_format));
            int position = LanguageUtil.getDateFormatIndex(this);
            // Maps the stored index to a dateFormats slot. 9 goes to slot 0 and anything else
            // moves up one, so stored 0 shows dateFormats[1] and stored 8 shows dateFormats[9].
            if (position == 9) {
                position = 0;
            } else {
                position += 1;
            }
            dateFormatItem.put("detail", dateFormats[position]);
            // Only the row named by pickerKey carries it in showPicker; the other row gets an
            // empty string. At most one of the two is marked per build.
            if (pickerKey.equals("showDateFormat")) {
                dateFormatItem.put("showPicker", pickerKey);
            } else {
                dateFormatItem.put("showPicker", "");
            }
            dateFormatItem.put("listener", new SettingClickListener(this, 7));
            itemList.add(dateFormatItem);

            HashMap<String, Object> firstDayItem = new HashMap<>();
            firstDayItem.put("type", 0);
            firstDayItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            firstDayItem.put("title", getString(R.string.first_day_of_week));
            if (pickerKey.equals("showFirstDayFormat")) {
                firstDayItem.put("showPicker", pickerKey);
            } else {
                firstDayItem.put("showPicker", "");
            }
            String showFirstDayDetail;
            int first =LanguageUtil.getFirstDayOfWeek(this);
            // Stored 1 shows firstDayNames[1] and 6 shows firstDayNames[2]; every other value
            // falls back to firstDayNames[0].
            switch (first) {
                case 1:
                    showFirstDayDetail = firstDayNames[1];
                    break;
                case 6:
                    showFirstDayDetail = firstDayNames[2];
                    break;
                default:
                    showFirstDayDetail = firstDayNames[0];
                    break;
            }
            firstDayItem.put("detail", showFirstDayDetail);
            firstDayItem.put("listener", new SettingClickListener(this, 8));
            itemList.add(firstDayItem);

            HashMap<String, Object> categoryItem = new HashMap<>();
            categoryItem.put("type", 3);
            categoryItem.put("title", getString(R.string.show_hide));
            itemList.add(categoryItem);
        }

        // Types 0 and 1 share the notification, calendar sync, attend reminder, privacy and
        // hidden-number toggles, and type 2 skips them all.
        if (type != 2) {
            HashMap<String, Object> notificationItem = new HashMap<>();
            notificationItem.put("type", 1);
            notificationItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
            notificationItem.put("title", getString(R.string.show_notification));
            notificationItem.put("checked", LanguageUtil.isNotificationEnabled(this));
            notificationItem.put("listener", new SettingClickListener(this, 9));
            itemList.add(notificationItem);

            // The sound row exists only while notifications are on, so it appears or disappears
            // only when buildItems runs again. It takes the middle background because it sits
            // between the group's top and bottom rows.
            if (LanguageUtil.isNotificationEnabled(this)) {
                HashMap<String, Object> notificationSoundItem = new HashMap<>();
                notificationSoundItem.put("type", 1);
                notificationSoundItem.put("bg", R.color.card_background_71);
                notificationSoundItem.put("title", getString(R.string.notification_sound));
                notificationSoundItem.put("checked", LanguageUtil.isNotificationSoundEnabled(this));
                notificationSoundItem.put("listener", new SettingClickListener(this, 10));
                itemList.add(notificationSoundItem);
            }

            HashMap<String, Object> calendarSyncItem = new HashMap<>();
            calendarSyncItem.put("type", 1);
            calendarSyncItem.put("bg", R.color.card_background_71);
            calendarSyncItem.put("title", getString(R.string.sync_to_calendar));
            calendarSyncItem.put("checked", AppContext2.isCalendarSyncEnabled(this));
            calendarSyncItem.put("listener", new SettingClickListener(this, 11));
            itemList.add(calendarSyncItem);

            HashMap<String, Object> remindAttendItem = new HashMap<>();
            remindAttendItem.put("type", 1);
            remindAttendItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            remindAttendItem.put("title", getString(R.string.remind_to_log));
            remindAttendItem.put("checked", LanguageUtil.isAttendReminderEnabled(this));
            remindAttendItem.put("listener", new SettingClickListener(this, 12));
            itemList.add(remindAttendItem);

            HashMap<String, Object> spaceItem2 = new HashMap<>();
            spaceItem2.put("type", 99);
            itemList.add(spaceItem2);

            HashMap<String, Object> spaceItem3 = new HashMap<>();
            spaceItem3.put("type", 99);
            itemList.add(spaceItem3);

            HashMap<String, Object> calendarPrivacyItem = new HashMap<>();
            calendarPrivacyItem.put("type", 1);
            calendarPrivacyItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
            calendarPrivacyItem.put("title", getString(R.string.calendar_privacy));
            calendarPrivacyItem.put("checked", LanguageUtil.isCalendarPrivacyEnabled(this));
            calendarPrivacyItem.put("listener", new SettingClickListener(this, 0));
            itemList.add(calendarPrivacyItem);

            HashMap<String, Object> hiddenNumbersItem = new HashMap<>();
            hiddenNumbersItem.put("type", 1);
            hiddenNumbersItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            hiddenNumbersItem.put("title", getString(R.string.hide_numbers));
            hiddenNumbersItem.put("checked", LanguageUtil.isHiddenNumberEnabled(this));
            hiddenNumbersItem.put("listener", new SettingClickListener(this, 1));
            itemList.add(hiddenNumbersItem);

            HashMap<String, Object> topItem5 = new HashMap<>();
            topItem5.put("type", 99);
            itemList.add(topItem5);

            HashMap<String, Object> topItem6 = new HashMap<>();
            topItem6.put("type", 99);
            itemList.add(topItem6);
        }


        // Only type 1 adds the blood flow toggle, using the single-row background. It then adds
        // the age ads row when the condition below holds.
        if (type == 1) {

            HashMap<String, Object> bloodFlowItem = new HashMap<>();
            bloodFlowItem.put("type", 1);
            bloodFlowItem.put("bg", R.drawable.shape_bg_setting2);
            bloodFlowItem.put("title", getString(R.string.show_flow));
            bloodFlowItem.put("checked", LanguageUtil.isBloodFlowEnabled(this));
            bloodFlowItem.put("listener", new SettingClickListener(this, 2));
            itemList.add(bloodFlowItem);


            HashMap<String, Object> spaceItem2 = new HashMap<>();
            spaceItem2.put("type", 99);
            itemList.add(spaceItem2);

            HashMap<String, Object> spaceItem3 = new HashMap<>();
            spaceItem3.put("type", 99);
            itemList.add(spaceItem3);

            // The consent check and the stored age status are passed to updateAgeStatus on every
            // build, before the row decision uses the same two values.
            boolean showAd = CollectionUtils.isConsentRequired();
            AgeStatus status = AgeStatusUtil.getAgeStatus(this);
            AgeStatusUtil.updateAgeStatus(this, showAd, status);
            // Shown when consent is required or the stored status is MINOR. Its switch is on when
            // ads are not disabled.
            if (showAd || (status == AgeStatus.MINOR)) {
                HashMap<String, Object> ageAdItem = new HashMap<>();
                ageAdItem.put("type", 1);
                ageAdItem.put("bg", R.drawable.shape_bg_setting2);
                ageAdItem.put("title", getString(R.string.personalized_ads));
                ageAdItem.put("checked", !AppContext2.isAdsDisabled(this));
                ageAdItem.put("listener", new SettingClickListener(this, 3));
                itemList.add(ageAdItem);

                if (!ageAdsShow) {
                    ageAdsShow = PrefUtil.logEvent(this, "ageads_show");
                }

                HashMap<String, Object> spaceItem4 = new HashMap<>();
                spaceItem4.put("type", 99);
                itemList.add(spaceItem4);

                HashMap<String, Object> spaceItem5 = new HashMap<>();
                spaceItem5.put("type", 99);
                itemList.add(spaceItem5);
            }
        }


        HashMap<String, Object> bottomItem1 = new HashMap<>();
        bottomItem1.put("type", 99);
        itemList.add(bottomItem1);

        HashMap<String, Object> bottomItem2 = new HashMap<>();
        bottomItem2.put("type", 99);
        itemList.add(bottomItem2);

        // Reassigning items keeps the same adapter instance. notifyDataSetChanged then redraws
        // every row, since no per-row change is computed.
        if (adapter == null) {
            adapter = new SettingAdapter(GeneralSettingActivity.this, itemList, 1);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.items = itemList;
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public final void onBack() {
        // Reports RESULT_OK on every back press whether or not anything changed, so the caller of
        // start always gets this result.
        setResult(RESULT_OK);
        finish();
    }

}
