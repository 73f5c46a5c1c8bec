// Main screen of the old UI: the period and fertile cards (app/adapter/MainCardAdapter) and the buttons to the calendar, the log, the chart, the reminders and the settings.
package com.dralavia.periodcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.setting.ChoosePetActivity;
import com.dralavia.periodcalendar.setting.OvulationPredictionActivity;
import com.dralavia.periodcalendar.setting.ReminderActivity;
import com.dralavia.periodcalendar.theme.ThemeHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.MainCardAdapter;
import app.backup2.EventReporter;
import app.cache.PeriodCache;
import app.core.AppSettings;
import app.core.DateUtils;
import app.core.GlobalState;
import app.core.PeriodCalculator;
import app.remoteconfig.SettingsUtils;

public class MainActivity extends BaseActivity {

    /** What the period card shows: 0 the next period, 1 a running period, 2 a late period, 3 pregnancy. */
    public int cardState;
    private MainCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (unnamed.AppSettings.isNewUi(this)) { // the screens that go home open the main screen of the UI in use
            startActivity(unnamed.AppRouter.createMainIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        TAG = "主页";
        AppSettings.getInstance().mainActivity = this;
        GlobalState.getInstance().mainActivity = this;
        // A pill reminder's tap: the calendar opens the pill note from the same extras.
        if (getIntent().getIntExtra("notification_pill_model", 0) != 0) {
            startActivity(new Intent(this, CalendarActivity.class).putExtras(getIntent().getExtras()));
        }
        setContentView(R.layout.activity_main);
        RecyclerView cards = findViewById(R.id.main_cards);
        cards.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new MainCardAdapter(this, new ArrayList<HashMap<String, Object>>());
        cards.setAdapter(adapter);
        LayoutInflater.from(this).inflate(MainCardAdapter.getButtonLayoutRes(this), (ViewGroup) findViewById(R.id.main_buttons), true);
        findViewById(R.id.main_calendar).setOnClickListener(v -> openCalendar(0, 0, 0L, true, "点击日历"));
        // These screens open the home again when they close.
        findViewById(R.id.main_log).setOnClickListener(v -> open(new Intent(this,
                ThemeHelper.getThemePackageName(this).equals("") ? LogActivity104.class : LogActivity.class)));
        findViewById(R.id.main_chart).setOnClickListener(v -> open(new Intent(this, ChartActivity.class)));
        findViewById(R.id.main_reminder).setOnClickListener(v ->
                open(new Intent(this, ReminderActivity.class).putExtra("fromMain", true)));
        findViewById(R.id.main_setting).setOnClickListener(v -> open(new Intent(this, SettingActivity.class)));
        // First run (no default user made and no period yet): the first-run settings page, once a process.
        if (AppSettings.getInstance().showWelcome && DateUtils.getPreferences(this).getInt("uid", -1) == -1 && DateUtils.isNewUser(this)) {
            AppSettings.getInstance().showWelcome = false;
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setItems(buildCards());
    }

    @Override
    protected void onDestroy() {
        if (AppSettings.getInstance().mainActivity == this) {
            AppSettings.getInstance().mainActivity = null;
            GlobalState.getInstance().mainActivity = null;
        }
        super.onDestroy();
    }

    private void open(Intent intent) {
        startActivity(intent);
        finish();
    }

    /** Opens the calendar on the day lastId of the month of time, or on today; label names the tap for the event log. */
    public void openCalendar(int lastId, int from, long time, boolean today, String label) {
        EventReporter.getInstance().reportEvent(this, TAG, label, "");
        Intent intent = new Intent(this, CalendarActivity.class);
        if (lastId > 0) intent.putExtra("last_id", lastId);
        if (from > 0) intent.putExtra("from", from);
        if (!today) intent.putExtra("current_time", time);
        startActivity(intent);
    }

    /** A tap on the pet ("宠物") opens the pet list; on the card's button it starts or ends the period today. */
    public void onCardAction(String label) {
        EventReporter.getInstance().reportEvent(this, TAG, label, "");
        if (label.equals("宠物")) {
            startActivity(new Intent(this, ChoosePetActivity.class));
            return;
        }
        PeriodCalculator calc = DateUtils.periodCalculator;
        if (cardState == 1) {
            calc.savePeriodEnd(this, DateUtils.periodDao, calc.getToday());
        } else {
            PeriodCompat period = new PeriodCompat();
            period.setMenses_start(calc.getToday());
            calc.addPeriod(this, DateUtils.periodDao, period);
        }
        adapter.setItems(buildCards());
    }

    /** The card shown without a predicted fertile window: its settings. */
    public void openOvulationSettings() {
        open(new Intent(this, OvulationPredictionActivity.class).putExtra("from", 1));
    }

    private ArrayList<HashMap<String, Object>> buildCards() {
        PeriodCalculator calc = DateUtils.periodCalculator;
        long today = calc.getToday();
        ArrayList<PeriodCompat> periods = DateUtils.getPeriods(this);
        PeriodCompat last = periods.isEmpty() ? null : periods.get(0);
        PeriodCompat next = calc.findNextPeriod(this, today);
        HashMap<String, Object> card = new HashMap<>();
        card.put("btn_text_res", R.string.main_period_start);
        if (next != null) {
            card.put("next_period", getString(R.string.main_next_period) + ": " + calc.formatDisplayDate(this, next.getMenses_start(), locale));
        }
        card.put("current_date", calc.formatDisplayDate(this, today, locale));
        int late = last == null ? 0 : calc.daysBetween(calc.addDays(last.getMenses_start(), calc.getCycleLength(this, last)), today);
        if (SettingsUtils.isPregnancyMode(this) && last != null) {
            cardState = 3;
            card.put("type", MainCardAdapter.TYPE_PREGNANCY_CARD);
            card.put("days", calc.daysBetween(last.getMenses_start(), today) / 7);
            card.put("unit", getString(R.string.main_weeks_pregnant));
            card.remove("btn_text_res");
        } else if (last != null && today <= last.getEndDate()) {
            cardState = 1;
            card.put("type", MainCardAdapter.TYPE_PERIOD);
            card.put("title", getString(R.string.main_period_day, calc.daysBetween(last.getMenses_start(), today) + 1));
            card.put("btn_text_res", R.string.main_period_end);
        } else if (last != null && late > 0) {
            cardState = 2;
            card.put("type", MainCardAdapter.TYPE_LATE);
            card.put("days", late);
            card.put("unit", getString(R.string.main_days_late));
            card.put("next_period", getString(R.string.main_next_period) + ": " + calc.formatDisplayDate(this, calc.addDays(today, -late), locale));
        } else {
            cardState = 0;
            int days = next == null ? -1 : calc.daysBetween(today, next.getMenses_start());
            card.put("type", days >= 0 && days <= 3 ? MainCardAdapter.TYPE_PERIOD_COMING : MainCardAdapter.TYPE_PERIOD);
            if (days >= 0) card.put("title", getString(R.string.main_period_in, days));
        }
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        items.add(card);
        HashMap<String, Object> fertile = new HashMap<>();
        int fertileDays = -1;
        try {
            PeriodCache.getInstance().update(this, true);
            fertileDays = new JSONObject(PeriodCache.getInstance().getCachedData(this)).optInt("next_fertile_days", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fertile.put("type", fertileDays < 0 ? MainCardAdapter.TYPE_FERTILE_NONE : MainCardAdapter.TYPE_FERTILE);
        fertile.put("date_text", calc.formatDisplayDate(this, calc.addDays(today, fertileDays), locale));
        items.add(fertile);
        return items;
    }
}
