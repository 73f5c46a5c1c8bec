/*
 * Lets the user pick moods for one calendar day and saves them back into that day's note. initData
 * wraps the intent's Cell in a MoodData and builds the row list for a MoodNoteAdapter, which
 * shares that MoodData; saveAndExit later reads its selectedMoods, recentMoods and marked fields.
 * The done item, the home button and the back key all go through saveAndExit, which writes the
 * mood string to the note, keeps up to eight recent moods, adds to the stored per-mood counts and
 * returns the mood string and note id to the caller.
 */
package com.dralavia.periodcalendar.subnote;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import app.adapter.MoodNoteAdapter;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.MoodData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteMoodActivity extends BaseSettingActivity {
    private RecyclerView recyclerView;
    /**
     * One map per row: "type" picks the row kind, and type 3 rows also carry "line", their index
     * among the mood rows.
     */
    private ArrayList<HashMap<String, Integer>> moodTypes;
    private MoodData moodData;
    private MoodNoteAdapter adapter;


    /**
     * ui
     */
    private LinearLayout layoutContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_mood);
        this.fullScreen = true;
        // initData must run before bindEvents, which attaches the adapter that initData creates.
        initViews();
        initData();
        bindEvents();
    }

    /**
     * init ui
     */
    public void initViews() {
        layoutContainer = findViewById(R.id.mood_recycler_view_layout);

        View recylerView = LayoutInflater.from(this).inflate(R.layout.recycle_view, null);
        recyclerView = recylerView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(null);
        layoutContainer.removeAllViews();
        layoutContainer.addView(recylerView);
    }

    /**
     * init data
     */
    public void initData() {
        Cell cell = (Cell) getIntent().getSerializableExtra("cell");
        moodData = new MoodData(this, cell);
        moodTypes = new ArrayList<>();

        HashMap<String, Integer> weeklyMap = new HashMap<>();
        weeklyMap.put("type", 1);
        moodTypes.add(weeklyMap);
        HashMap<String, Integer> moodsMap = new HashMap<>();
        moodsMap.put("type", 2);
        moodTypes.add(moodsMap);
        // Three moods per row, rounded up: 7 moods give 7 / 3 = 2 plus 1 for the remainder, so 3
        // rows; 6 moods give 2 rows; 0 moods give none.
        int mood_line = moodData.moods.size() / 3 + (moodData.moods.size() % 3 == 0 ? 0 : 1);
        for (int i = 0; i < mood_line; i++) {
            HashMap<String, Integer> primaryMoodsMap = new HashMap<>();
            primaryMoodsMap.put("type", 3);
            primaryMoodsMap.put("line", i);
            moodTypes.add(primaryMoodsMap);
        }

        HashMap<String, Integer> addMap = new HashMap<>();
        addMap.put("type", 4);
        moodTypes.add(addMap);
        // Final row order is type 1, type 2, the mood rows, then type 4.
        adapter = new MoodNoteAdapter(this, moodTypes, moodData);
    }

    /**
     * bind events
     */
    public void bindEvents() {
        //top
        setActionBarTitle(getString(R.string.add_mood_title));

        //recycle view
        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                saveAndExit();
                return true;
            case android.R.id.home:
                saveAndExit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selected mood indexes are joined with a comma after each, so [2, 5] gives "2,5,", and marked
     * adds a leading "#" to give "#2,5,"; with no selection the result is "" or "#".
     */
    private void saveAndExit() {
        Intent setResult = new Intent();
        String mood = "";
        for (int i = 0; i < moodData.selectedMoods.size(); i++) {
            mood = mood + moodData.selectedMoods.get(i) + ",";
        }
        if (moodData.marked) {
            mood = "#" + mood;
        }

        String value = "";
        // Only the first eight recent moods are stored, in the same comma format.
        for (int i = 0; i < (moodData.recentMoods.size() > 8 ? 8 : moodData.recentMoods.size()); i++) {
            value = value + moodData.recentMoods.get(i) + ",";
        }
        AppSettings.setRecentMoods(this, value);
        setResult.putExtra("mood", mood);

        // setMoods replaces the whole string, so moods left unselected are dropped from the note.
        moodData.note.getNote().setMoods(mood);
        AppSettings.DateUtils.updateNote(this, AppSettings.NoteDao, moodData.note.getNote());
        saveMoodStats();
        // The caller gets both the mood string and the note id in the result intent.
        setResult.putExtra("_id", moodData.note.getNote().getId());
        setResult(RESULT_OK, setResult);
        finish();
    }


    private void saveMoodStats() {
        try {
            JSONArray moodArray = null;
            // Prefixing "" turns a null setting into the text "null", which fails the "[" check,
            // so a missing value starts a new array. Any stored text that does not start with "["
            // is likewise replaced by a new array with a count of 1 for each selected mood.
            String moodStatsStr = "" + AppSettings.getMoodStats(this);
            if (moodStatsStr.startsWith("[")) {
                moodArray = new JSONArray(moodStatsStr);
                for (int i = 0; i < moodData.selectedMoods.size(); i++) {
                    boolean bExists = false;
                    // Linear search for the entry with this index; for example, stored
                    // [{"index":2,"value":4}] with selection [2, 5] becomes
                    // [{"index":2,"value":5},{"index":5,"value":1}].
                    for (int j = 0; j < moodArray.length(); j++) {
                        JSONObject mObject = moodArray.getJSONObject(j);
                        if (mObject.getInt("index") == moodData.selectedMoods.get(i)) {
                            int count = mObject.getInt("value");
                            count = count + 1;
                            mObject.put("value", count);
                            bExists = true;
                            moodArray.put(j, mObject);
                            break;
                        }
                    }
                    if (!bExists) {
                        JSONObject mObject = new JSONObject();
                        mObject.put("index", moodData.selectedMoods.get(i));
                        mObject.put("value", 1);
                        moodArray.put(mObject);
                    }
                }
            } else {
                moodArray = new JSONArray();
                for (int i = 0; i < moodData.selectedMoods.size(); i++) {
                    JSONObject mObject = new JSONObject();
                    mObject.put("index", moodData.selectedMoods.get(i));
                    mObject.put("value", 1);
                    moodArray.put(mObject);
                }
            }
            if (moodArray != null) {
                AppSettings.setMoodStats(this, moodArray.toString());
            }
        } catch (Exception e) {
            // setMoodStats is reached only after the whole array is built, so a JSON error leaves
            // the stored stats as they were.
            ErrorReporter.getInstance().report(this, e);
        }
    }

    @Override
    public void onDestroy() {
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the same way as the done button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void getScreenName() {
        // Supplies the screenName value for the base class; the text is kept as it is.
        screenName = "添加心情页面";
    }
}
