/*
 * Shows a searchable timeline list. initData builds two maps and an adapter over an initially
 * empty item list, and initView attaches the back, action, clear, search and list listeners to the
 * inflated binding; onCreate runs them in that order, then subscribes to three event sources. Each
 * subscription is kept in a field so onDestroy can remove that same instance. Entries load on a
 * background thread the first time the activity resumes, with an empty query; later loads go
 * through loadEntries with a query string.
 */
package com.dralavia.periodcalendar.newui.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.dralavia.periodcalendar.BaseActivity;
import unnamed.ListLoadTask;
import unnamed.SyncEvents;
import unnamed.NewTimeLineBinding;
import unnamed.HandlerCallback;
import unnamed.PageTracker;
import unnamed.SearchTextWatcher;
import unnamed.TimeLineClickListener;
import unnamed.DataListener;
import unnamed.EntryMapBuilder;
import unnamed.TimeLineAdapter;
import unnamed.EventListener;
import unnamed.DataEvents;
import unnamed.SyncListener;
import unnamed.EventMapBuilder;
import unnamed.EventBus;
import unnamed.ContentRelayoutCallback;
import unnamed.EventLogger;
import unnamed.TimeLineItemClickListener;
import unnamed.ListScrollListener;
import unnamed.EntryStats;

public class NewTimeLineActivity extends BaseActivity
{
    public static final int DEFAULT_STATE;
    public NewTimeLineBinding binding;
    public TimeLineAdapter adapter;
    public ArrayList items;
    public LinkedHashMap entryMap;
    public LinkedHashMap eventMap;
    public int pageIndex = 1;
    /**
     * Set on the first onResume, so the initial load runs once per activity instance and not on
     * every return to the foreground.
     */
    public boolean dataLoaded = false;
    public DataListener dataListener;
    public EventListener preferenceListener;
    public SyncListener syncListener;
    public final HandlerCallback refreshTask = new HandlerCallback(this, 27);

    static {
        DEFAULT_STATE = 0;
    }

    public NewTimeLineActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "NewTimeLineActivity";
    }

    @Override
    public final void initData() {
        items = new ArrayList();
        entryMap = new EntryMapBuilder(this, 0).build();
        eventMap = new EventMapBuilder(this, (byte) 0).build();
        // Both maps are built first because the adapter takes them in its constructor; it starts
        // with the empty items list and an empty string.
        adapter = new TimeLineAdapter(this, items, "", entryMap, eventMap, locale);
    }

    /**
     * Needs binding to be inflated already, because every listener is attached to one of its
     * views; onCreate inflates it before calling this.
     */
    public final void initView() {
        ((ImageView) binding.backButton).setOnClickListener(new TimeLineClickListener(this, 0));
        ((ImageView) binding.actionButton).setOnClickListener(new TimeLineClickListener(this, 1));
        ((EditText) binding.searchEdit).addTextChangedListener(new SearchTextWatcher(this, 10));
        ((ImageView) binding.clearButton).setOnClickListener(new TimeLineClickListener(this, 2));
        ((ListView) binding.listView).setOnItemClickListener(new TimeLineItemClickListener(this, 6));
        ((ListView) binding.listView).setOnScrollListener(new ListScrollListener(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 coming back with RESULT_OK empties the search box; other results and
        // cancellations leave the text as it is.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            ((EditText) binding.searchEdit).setText("");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewTimeLineBinding.inflate(getLayoutInflater());
        setContentViewCustom((LinearLayout) binding.rootLayout, true);

        initData();
        initView();
        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 15));

        PageTracker.track("timeline");

        // Listeners are stored in fields rather than created inline, because unsubscribe in
        // onDestroy must receive the same instances.
        dataListener = new DataListener(this, 4);
        DataEvents.Companion.get().subscribe(dataListener);

        preferenceListener = new EventListener(this, 7);
        EventBus.Companion.get().subscribe(preferenceListener);

        syncListener = new SyncListener(this, 5);
        SyncEvents.Companion.get().subscribe(syncListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null checks keep onDestroy from passing a listener that was never created to
        // unsubscribe.
        if (dataListener != null) {
            DataEvents.Companion.get().unsubscribe(dataListener);
        }
        if (preferenceListener != null) {
            EventBus.Companion.get().unsubscribe(preferenceListener);
        }
        if (syncListener != null) {
            SyncEvents.Companion.get().unsubscribe(syncListener);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        EntryStats.logEnter("entryother");
        EventLogger.log("analysistimeline");
        if (!dataLoaded) {
            dataLoaded = true;
            loadEntries("");
        }
    }

    public final void loadEntries(String query) {
        // Runs the load on a new thread so callers such as onResume do not block; the query passes
        // through unchanged, so the first load uses an empty string.
        new Thread(new ListLoadTask(this, query, false, 16)).start();
    }

    // Shows the clear button and tints the search icon while there is text
    public final void updateClearButton(CharSequence s) {
        // Example: an empty sequence gives false, which hides the clear button and tints the icon
        // with card_text_23; one typed character shows the button and uses card_text_10.
        boolean hasText = s.length() > 0;
        ((ImageView) binding.clearButton).setVisibility(hasText ? View.VISIBLE : View.GONE);
        ((ImageView) binding.searchIcon).setColorFilter(
                getResources().getColor(hasText ? R.color.card_text_10 : R.color.card_text_23));
    }
}
