/*
 * Shows notes as a paged timeline list, fetching twelve per page on background threads and
 * applying each result in the handler, which owns the list, page and search state. loadNotes
 * fetches the first page, either all notes or an escaped keyword search, and its reset message
 * replaces the list, the adapter and the paging state. Scrolling to the last row while the adapter
 * reports more pages fetches the next page with the stored search word. Each reply carries its
 * page number and the load generation it started from, so pages from before a later reset are
 * discarded. Tapping a row opens the calendar at that note's day, and the add button picks a date,
 * opens the note editor and reloads the unfiltered first page when it returns RESULT_OK.
 */
package com.dralavia.periodcalendar.fragment.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.CalendarActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.NoteTimelineAdapter;
import app.core.AppData;
import com.dralavia.periodcalendar.dialog.DatePickerDialog;
import com.dralavia.periodcalendar.resource.ResourceHelper;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.subnote.NoteAddNoteActivity;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.view.ColorMapLoader;
import com.dralavia.periodcalendar.view.IconMapLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TimelineFragment extends Fragment {
    private BaseActivity activity;
    /**
     * Page name passed to the analytics tracker when the add button is used.
     */
    private final String pageName = "report \u65f6\u95f4\u8f74\u9875";
    private ArrayList<NoteCompat> notes;
    private NoteTimelineAdapter adapter;
    /**
     * Both per-day maps are loaded once in initData and handed to every adapter built later, so
     * resets reuse them instead of reloading.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> dayColors;
    private LinkedHashMap<Integer, HashMap<String, Integer>> dayIcons;
    private View rootView;
    private ListView listView;
    private ImageView addButton;
    /**
     * The last page merged into notes: 1 after every reset, then the arg1 of each accepted
     * load-more reply.
     */
    private int pageIndex = 1;
    /**
     * Incremented on every reset; each load-more thread copies it, and a reply whose copy differs
     * is dropped.
     */
    private int loadGeneration = 0;
    /**
     * Set when a load-more thread starts so that repeated idle events at the bottom start no
     * second fetch; cleared by an accepted reply or by a reset.
     */
    private boolean loadingMore = false;
    /**
     * Holds the already escaped search text from the last reset, or empty for the unfiltered list;
     * load-more passes it to searchNotes without escaping it again.
     */
    private String searchKeyword = "";
    private final int modeReset = 1;
    private final int modeLoadMore = 2;
    private final int requestAddNote = 3;

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter built in initData is never attached to the list here; the list shows rows
        // only once the first reset message sets an adapter.
        rootView = ResourceHelper.inflate(activity, R.layout.fragment_timeline);
        initViews();
        initData();
        loadNotes("");
        // The callbacks read the adapter field each time they run, so they follow whichever
        // adapter the latest reset created.
        setListeners();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(ResourceHelper.resolveId(activity, R.id.timeline_list));
        addButton = (ImageView) rootView.findViewById(ResourceHelper.resolveId(activity, R.id.timeline_add));
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While more pages exist, the last row is the load-more footer and opens nothing
                if (notes.size() <= 1 || !adapter.hasMore() || position != notes.size() - 1) {
                    // The note's timestamp is split into year, month and day, so the calendar
                    // receives the normalized day rather than the exact time.
                    long date = notes.get(position).getDate();
                    Intent intent = new Intent(activity, CalendarActivity.class);
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(date);
                    intent.putExtra("current_time",
                            AppData.DateUtils.normalize(AppData.DateUtils.toDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))));
                    // Carries the day of the month, for example 15 for a note dated the 15th.
                    intent.putExtra("last_id", c.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("from", 3);
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fetch starts only on an idle scroll with the last row visible; with 13 rows,
                // for example, the last visible position 12 equals the count minus 1.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter.hasMore()) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore) {
                        loadingMore = true;
                        // Advances from the page the last reset or load-more left behind;
                        // a reset from loadNotes sets it back to 1.
                        final int page = pageIndex + 1;
                        // The generation and the search word are copied on the handler's thread,
                        // so the worker reports the state it was started for rather than values a
                        // later reset has changed.
                        final int generation = loadGeneration;
                        final String searchWord = searchKeyword;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<NoteCompat> list = new ArrayList<>();
                                if (searchWord.equals("")) {
                                    list.addAll(AppData.LocalDataSource.getNotes(activity, 12, page));
                                } else {
                                    list.addAll(AppData.LocalDataSource.searchNotes(activity, searchWord, 12, page));
                                }
                                Message msg = Message.obtain();
                                msg.what = modeLoadMore;
                                msg.arg1 = page;
                                msg.arg2 = generation;
                                msg.obj = list;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNoteDialog();
            }
        });
    }

    private void initData() {
        notes = new ArrayList<>();
        dayColors = new ColorMapLoader(activity).load();
        dayIcons = new IconMapLoader(activity).load();
        adapter = new NoteTimelineAdapter(activity, notes, "", dayColors, dayIcons);
    }

    public void loadNotes(final String keyWord) {
        // The query runs on a new thread that touches only its local list, and the result reaches
        // fragment state through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<NoteCompat> list = new ArrayList<>();
                final int firstPage = 1;
                String searchWord = "";
                if (keyWord.equals("")) {
                    list.addAll(AppData.LocalDataSource.getNotes(activity, 12, firstPage));
                } else {
                    // Escape quotes and LIKE wildcards, with '/' as the escape character
                    String tempKeyword = keyWord;
                    // The slash is doubled first so that the escape slashes added below are not
                    // doubled again; for 5%/ the steps give 5%// and then 5/%//, while the reverse
                    // order would turn the added /% into //%.
                    tempKeyword = tempKeyword.replace("/", "//");
                    tempKeyword = tempKeyword.replace("'", "''");
                    tempKeyword = tempKeyword.replace("_", "/_");
                    tempKeyword = tempKeyword.replace("%", "/%");
                    list.addAll(AppData.LocalDataSource.searchNotes(activity, tempKeyword, 12, firstPage));
                    searchWord = tempKeyword;
                }
                Message msg = Message.obtain();
                msg.what = modeReset;
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", list);
                // The raw keyword goes to the adapter, while the escaped form is stored for later
                // pages.
                bundle.putString("keyWord", keyWord);
                bundle.putString("searchWord", searchWord);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void showAddNoteDialog() {
        // The event is logged before the dialog opens, so a cancelled dialog is still counted.
        AnalyticsTracker.getInstance().trackEvent(activity, pageName, "\u6dfb\u52a0\u5907\u6ce8", "", null);
        // The picker starts at today's year, month and day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog dialog = new DatePickerDialog(activity,
                new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int w) {
                        Intent intent = new Intent(activity, NoteAddNoteActivity.class);
                        intent.putExtra("from", 1);
                        // The chosen date is turned into a cell through the local data source, and
                        // the editor is opened with from set to 1.
                        intent.putExtra("cell", AppData.DateUtils.getCell(activity, AppData.LocalDataSource, AppData.DateUtils.toDate(y, m, w)));
                        startActivityForResult(intent, requestAddNote);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE), 0L, 0L, com.dralavia.periodcalendar.utils.AppSettings.getInstance().locale);
        dialog.setShowTitle(true);
        dialog.setTexts(getString(R.string.add_note_title), getString(R.string.ok), getString(R.string.cancel));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to requestAddNote reloads, and it reloads the unfiltered first
        // page, so any active search is cleared.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestAddNote:
                    loadNotes("");
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every change to notes, paging and search state happens in this callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case modeReset:
                    notes.clear();
                    Bundle bundle = msg.getData();
                    // Raising the generation before the new list is shown makes any load-more
                    // still running for the old list discard its reply.
                    loadGeneration++;
                    // This reset is needed because a discarded load-more reply never clears the
                    // flag.
                    loadingMore = false;
                    pageIndex = 1;
                    searchKeyword = bundle.getString("searchWord");

                    notes.addAll((ArrayList<NoteCompat>) bundle.getSerializable("list"));
                    // A fresh adapter is built for every reset, so its more-pages state starts
                    // from whatever its constructor sets.
                    adapter = new NoteTimelineAdapter(activity, notes, bundle.getString("keyWord"), dayColors, dayIcons);
                    listView.setAdapter(adapter);
                    break;
                case modeLoadMore:
                    // Ignore a page that belongs to an earlier load or search
                    if (msg.arg2 != loadGeneration) {
                        break;
                    }
                    loadingMore = false;
                    // arg1 is the page the worker fetched, for example 2 after the first
                    // load-more, so the next scroll asks for page 3.
                    pageIndex = msg.arg1;
                    // Drop the load-more footer before appending the next page
                    if (notes.size() != 0) {
                        // On an empty list nothing is removed and the page is simply appended.
                        notes.remove(notes.size() - 1);
                    }
                    notes.addAll((ArrayList<NoteCompat>) msg.obj);
                    // A page size of 13 or 26 keeps hasMore true; an empty page or a page of 12
                    // turns it off.
                    if (((ArrayList<NoteCompat>) msg.obj).size() != 0 && ((ArrayList<NoteCompat>) msg.obj).size() % 13 == 0)
                        adapter.setHasMore(true);
                    else
                        adapter.setHasMore(false);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
