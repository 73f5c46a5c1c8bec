/*
 * Shows the user's notes as a scrolling timeline with a search box, loading them from
 * DateUtils.periodDao twelve at a time on background threads. Each query posts its result to a
 * main-thread Handler tagged with a load generation, and results from older generations are
 * dropped. A fresh load (loadNotes) replaces the list and builds a new adapter, while scrolling to
 * the end appends the next page to the same list. Row taps open CalendarActivity for that note's
 * day, and the first row opens a date picker that leads to NoteAddNoteActivity. Merge and sync
 * listeners registered in onCreate and removed in onDestroy trigger an unfiltered reload.
 */
package com.dralavia.periodcalendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.TimelineAdapter;
import app.backup2.EventReporter;
import app.backup2.RequestCodes;
import app.core.DateUtils;
import app.braravex.PeriodDataMerger;
import app.braravex.BraraVexManager;
import app.braravex.WaterDataMerger;
import app.theme.ThemeResources;
import dialog.DateSelectDialog;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.subnote.NoteAddNoteActivity;
import com.dralavia.periodcalendar.view.MoodCatalog;
import com.dralavia.periodcalendar.view.SymptomTypeData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TimeLineActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleView;
    private EditText searchEdit;

    private ImageView clearButton;
    private ListView listView;
    private LinearLayout searchLayout;
    private TextView searchText;
    private ArrayList<NoteCompat> notes;
    private TimelineAdapter adapter;
    /**
     * 1-based page index passed to the DAO; loadNotes resets it to 1 and the scroll listener
     * increments it before each append query.
     */
    private int page = 1;
    /**
     * Bumped by every loadNotes call and carried in each message's arg1; the handler ignores
     * messages whose generation no longer matches. For example, typing "a" then "ab" starts
     * generations 1 and 2, so a late result for "a" is discarded.
     */
    private int loadGeneration = 0;
    /**
     * Set when a query starts and cleared only by a message of the current generation, so the
     * scroll listener never starts a second page query while one is in flight.
     */
    private boolean pageLoading = false;
    private final int MSG_REPLACE_LIST = 1;
    private final int MSG_APPEND_LIST = 2;
    private final int REQUEST_ADD_NOTE = 3;
    private final int REQUEST_OPEN_DAY = 4;
    /**
     * Built in initData from MoodCatalog and handed to every TimelineAdapter this activity
     * creates, together with the symptom map below.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> cellDataMap;
    private LinkedHashMap<Integer, HashMap<String, Integer>> cellDataMapAlt;
    /**
     * Forwarded to CalendarActivity by back(); initData defaults it to the current time when the
     * launching intent has no value.
     */
    private long currentTime = 0;
    private int lastId = -1;
    private WaterDataMerger.WaterDataListener noteUpdateListener;
    private PeriodDataMerger.PeriodDataListener cycleUpdateListener;
    private BraraVexManager.SyncCallback settingsUpdateListener;

    /**
     * Returns by starting CalendarActivity explicitly with from=1 and finishing this screen,
     * adding last_id and current_time only when they hold real values.
     */
    private void back() {
        Intent returnIntent = new Intent(TimeLineActivity.this, CalendarActivity.class);
        returnIntent.putExtra("from", 1);
        if (lastId != -1) {
            returnIntent.putExtra("last_id", lastId);
        }
        if (currentTime != 0) {
            returnIntent.putExtra("current_time", currentTime);
        }
        startActivity(returnIntent);
        finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so both cases run on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPLACE_LIST:
                    if (msg.arg1 != loadGeneration) {
                        break;
                    }
                    pageLoading = false;
                    // A fresh load replaces the whole list and gets a new adapter, so the adapter
                    // is built with the keyword that produced these results rather than the text
                    // now in the box.
                    notes.clear();
                    Bundle b = msg.getData();
                    notes.addAll((ArrayList<NoteCompat>) b.getSerializable("list"));
                    adapter = new TimelineAdapter(TimeLineActivity.this, notes, b.getString("keyWord"),
                            cellDataMap, cellDataMapAlt, locale);
                    listView.setAdapter(adapter);
                    // afterTextChanged shows searchLayout while a search is typed, and it is
                    // hidden again once results arrive; a GONE layout stays GONE.
                    if (searchLayout.getVisibility() == View.VISIBLE) {
                        searchLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_APPEND_LIST:
                    if (msg.arg1 != loadGeneration) {
                        break;
                    }
                    pageLoading = false;
                    // The last entry is removed before the batch is appended; while loading is on,
                    // the click handler treats that last position as not openable.
                    if (notes.size() != 0) {
                        notes.remove(notes.size() - 1);
                    }
                    notes.addAll((ArrayList<NoteCompat>) msg.obj);
                    // Loading stays on only when the batch is non-empty and its size is a
                    // multiple of 13 (13, 26, ...).
                    if (((ArrayList<NoteCompat>) msg.obj).size() != 0
                            && ((ArrayList<NoteCompat>) msg.obj).size() % 13 == 0) {
                        adapter.setLoading(true);
                    } else {
                        adapter.setLoading(false);
                    }
                    // Redraws the existing adapter, which was built on this same notes list,
                    // instead of creating a new one.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 从数据库中取出Notes
     *
     * @param keyword 关键字
     */
    private void loadNotes(final String keyword) {
        // Queries run off the main thread. Results go back through the handler, which is created
        // on the main thread, so notes and the adapter are only touched there.
        // A fresh load always restarts paging. The scroll loader increments page from
        // here.
        page = 1;
        // Blocks the scroll loader until this load's result arrives.
        pageLoading = true;
        // Captured in the worker so its result can be matched against loadGeneration later.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<NoteCompat> noteList = new ArrayList<NoteCompat>();
                // An empty keyword loads page 1 of all notes (12 per page); any other keyword goes
                // through searchNotes.
                if (keyword.equals("")) {
                    noteList.addAll(DateUtils.periodDao.getNotesPage(TimeLineActivity.this, 12, 1));
                } else {
                    // Escapes the LIKE wildcards '_' and '%' with '/' and doubles single quotes.
                    // '/' is doubled first so that the escapes added afterwards are not doubled
                    // again; for example, "50%_a" becomes "50/%/_a".
                    String key = keyword.replace("/", "//").replace("'", "''")
                            .replace("_", "/_").replace("%", "/%");
                    noteList.addAll(DateUtils.periodDao.searchNotes(TimeLineActivity.this, key, 12, 1));
                }

                // Returns the list and its keyword through a Bundle so the UI thread can build the
                // adapter.
                Message msg = Message.obtain();
                msg.what = MSG_REPLACE_LIST;
                msg.arg1 = generation;
                Bundle b = new Bundle();
                b.putSerializable("list", noteList);
                b.putString("keyWord", keyword);
                msg.setData(b);
                handler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Opens a date picker that starts on today. Choosing a day builds that day's cell and opens
     * NoteAddNoteActivity, whose RESULT_OK triggers an unfiltered reload in onActivityResult.
     */
    private void showAddNoteDialog() {
        EventReporter.getInstance().reportEvent(this, TAG, "添加备注", "");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        DateSelectDialog dialog = new DateSelectDialog(this, new DateSelectDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DatePicker view, int newYear, int newMonthOfYear, int newDayOfMonth) {
                Intent intent = new Intent(TimeLineActivity.this, NoteAddNoteActivity.class);
                intent.putExtra("from", 1);
                // Runs on the main thread inside the dialog callback and converts the chosen year,
                // month and day to millis before looking up the cell.
                intent.putExtra("cell", DateUtils.periodCalculator.getCell(
                        TimeLineActivity.this,
                        DateUtils.periodDao,
                        DateUtils.periodCalculator.dateToMillis(newYear, newMonthOfYear, newDayOfMonth)
                ));
                startActivityForResult(intent, REQUEST_ADD_NOTE);
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                0,
                0,
                RequestCodes.getInstance().pickerRequestCode);
        dialog.setLimitMaxDate(true);
        dialog.setLabels(getString(R.string.add_note_title), getString(R.string.ok), getString(R.string.cancel));
        dialog.show();
    }

    @Override
    public void setTAG() {
        // Used as the event category when showAddNoteDialog reports its event.
        TAG = "时间轴页面";
    }

    @Override
    public void findView() {
        // Every view id goes through ThemeResources so the same lookup works with each themed
        // layout; this must run before initView attaches listeners.
        backButton = (ImageButton) findViewById(ThemeResources.getThemedId(this, R.id.timeline_back));
        titleView = (TextView) findViewById(ThemeResources.getThemedId(this, R.id.timeline_title));
        searchEdit = (EditText) findViewById(ThemeResources.getThemedId(this, R.id.timeline_edittext));
        clearButton = (ImageView) findViewById(ThemeResources.getThemedId(this, R.id.timeline_edittext_clear));
        listView = (ListView) findViewById(ThemeResources.getThemedId(this, R.id.timeline_list));
        searchLayout = (LinearLayout) findViewById(ThemeResources.getThemedId(this, R.id.timeline_search_layout));
        searchText = (TextView) findViewById(ThemeResources.getThemedId(this, R.id.timeline_search_text));
    }

    @Override
    public void initData() {
        lastId = getIntent().getIntExtra("last_id", -1);
        currentTime = getIntent().getLongExtra("current_time", System.currentTimeMillis());
        notes = new ArrayList<NoteCompat>();
        cellDataMap = new MoodCatalog(this).getOrderedMoods();
        cellDataMapAlt = new SymptomTypeData(this).getSymptoms();
        // A placeholder adapter, so the click and scroll listeners have a non-null adapter before
        // the first load result replaces it.
        adapter = new TimelineAdapter(this, notes, "", cellDataMap, cellDataMapAlt, locale);
    }

    @Override
    public void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }

        });
        // The title takes focus at start, so the search EditText is not focused when the screen
        // opens.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        // In non-default themes the title also acts as a back control.
        if (!ThemeResources.isDefaultTheme(TimeLineActivity.this)) {
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }

            });
        }

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventReporter.getInstance().reportEvent(TimeLineActivity.this, "calender", "搜索框点击", "");
                        break;
                }
                // Returning false lets the EditText keep handling the touch after the event is
                // reported.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (searchLayout.getVisibility() == View.INVISIBLE) {
                    searchLayout.setVisibility(View.VISIBLE);
                }
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchText.setVisibility(View.GONE);
                }
                // Every text change starts a new load with the trimmed text; the generation check
                // keeps only the newest result.
                loadNotes(s.toString().trim());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden on Enter, and returning false leaves the key to
                    // normal handling.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged, which already starts a load; the explicit
                // loadNotes below bumps the generation again, so only its result is shown.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                searchText.setVisibility(View.GONE);
                loadNotes("");
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the add-note row and is not opened as a note.
                if (position == 0) {
                    EventReporter.getInstance().reportEvent(TimeLineActivity.this, "calender", "add note点击", "");
                    showAddNoteDialog();
                } else if (notes.size() <= 1 || !adapter.getLoading() || position != notes.size() - 1) {
                    long date = notes.get(position).getDate();
                    Intent jump2Original = new Intent(TimeLineActivity.this, CalendarActivity.class);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date);
                    // Rebuilds the note's date from year, month and day only, dropping the time of
                    // day, then passes it through adjustDayTime before sending it as current_time.
                    long jumpTime = DateUtils.periodCalculator.adjustDayTime(
                            DateUtils.periodCalculator.dateToMillis(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DATE)
                            )
                    );
                    jump2Original.putExtra("current_time", jumpTime);
                    // last_id carries the day of the month, and from=2 marks the launch as coming
                    // from a timeline row.
                    jump2Original.putExtra("last_id", calendar.get(Calendar.DATE));
                    jump2Original.putExtra("from", 2);
                    startActivityForResult(jump2Original, REQUEST_OPEN_DAY);
                }

            }

        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The next page is fetched only when scrolling stops with the last row
                    // visible, the adapter says more may exist, and no query is running.
                    if (adapter.getLoading() && !pageLoading
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        pageLoading = true;
                        page++;
                        final int nextPage = page;
                        // The generation is captured without incrementing it, so if a new search
                        // starts before this page returns, the append is dropped.
                        final int generation = loadGeneration;
                        final String keyword = searchEdit.getText().toString();
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                ArrayList<NoteCompat> noteList = new ArrayList<NoteCompat>();
                                if (keyword.equals("")) {
                                    noteList.addAll(DateUtils.periodDao.getNotesPage(TimeLineActivity.this, 12, nextPage));
                                } else {
                                    String key = keyword.replace("/", "//").replace("'", "''")
                                            .replace("_", "/_").replace("%", "/%");
                                    noteList.addAll(DateUtils.periodDao.searchNotes(TimeLineActivity.this, key, 12, nextPage));
                                }
                                Message msg = Message.obtain();
                                msg.what = MSG_APPEND_LIST;
                                msg.arg1 = generation;
                                msg.obj = noteList;
                                handler.sendMessage(msg);
                            }
                        });
                        thread.start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });

        // Hidden with GONE rather than INVISIBLE, so afterTextChanged, which only reacts to
        // INVISIBLE, never shows it in these themes.
        if (!ThemeResources.isDefaultTheme(TimeLineActivity.this)) {

            searchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_NOTE:
                if (resultCode == RESULT_OK) {
                    // Only a saved note (RESULT_OK) reloads, and the reload uses no filter.
                    loadNotes("");
                }
                break;
            case REQUEST_OPEN_DAY:
                // Returning from a day reloads with the current search text whatever the result
                // code.
                loadNotes(searchEdit.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventReporter.getInstance().reportEvent(this, "calender", "timeline页_展示", "");

        setContentViewCustom(ThemeResources.getThemedLayout(this, R.layout.timeline_activity));
        findView();
        initData();
        // The load starts before initView; its message cannot be handled until onCreate returns on
        // the main thread, by which time the list and its listeners are set up.
        loadNotes("");
        initView();

        // Merge and sync callbacks go through runOnUiThread so that loadNotes and the fields it
        // changes are only used on the main thread.
        noteUpdateListener = new WaterDataMerger.WaterDataListener() {
            @Override
            public void onWaterMerged(long dayMs, String source, long addedCount) {
                Log.e("TimeLineActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadNotes("");
                    }
                });
            }
        };
        WaterDataMerger.COMPANION.getInstance().addListener(noteUpdateListener);

        cycleUpdateListener = new PeriodDataMerger.PeriodDataListener() {
            @Override
            public void onPeriodMerged() {
                Log.e("TimeLineActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadNotes("");
                    }
                });
            }
        };
        PeriodDataMerger.COMPANION.getInstance().addListener(cycleUpdateListener);

        settingsUpdateListener = new BraraVexManager.SyncCallback() {
            @Override
            public void onSyncComplete() {
                Log.e("TimeLineActivity", "onUpdate");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadNotes("");
                    }
                });
            }
        };
        BraraVexManager.Companion.getInstance().addListener(settingsUpdateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate ended before a listener was created and
        // registered.
        if (noteUpdateListener != null) {
            WaterDataMerger.COMPANION.getInstance().removeListener(noteUpdateListener);
        }
        if (cycleUpdateListener != null) {
            PeriodDataMerger.COMPANION.getInstance().removeListener(cycleUpdateListener);
        }

        if (settingsUpdateListener != null) {
            BraraVexManager.Companion.getInstance().removeListener(settingsUpdateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so CalendarActivity is restarted with the saved day
        // instead of this activity simply finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
