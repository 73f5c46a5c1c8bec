/*
 * Lets the user view and edit the symptoms recorded for one calendar cell as a sectioned grid,
 * then writes them back to the note and database on exit. Symptom values live in
 * flowData.symptomValues, an ordered id-to-value map; buildItems turns the id lists of flowData
 * into flat row descriptors that SympAdapter renders, and saveSymptoms serializes the map back
 * into the note's "id:value#" string. onCreate must restore saved state before setupAdapter runs,
 * so the restored flowData and tracking snapshot are reused rather than rebuilt. A viewport keeper
 * holds a scroll anchor across configuration changes and recreation, and an open rename dialog is
 * reopened from its saved bundle.
 */
package com.dralavia.periodcalendar.newui.ui.entry.symp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.CervicalFluid;
import com.dralavia.periodcalendar.model_compat.SympFlowData;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import kotlin.collections.EmptyList;

import unnamed.ViewportPreDrawListener;
import unnamed.BaseActivity;
import unnamed.LocaleTextUtil;
import unnamed.EntranceUtil;
import unnamed.SympEventObserver;
import unnamed.Analytics;
import unnamed.AddSympClickListener;
import unnamed.CheckedChangeListener;
import unnamed.CollectionUtil;
import unnamed.AddSympScrollListener;
import unnamed.Analytics2;
import unnamed.LanguageUtil;
import unnamed.AdPrefs;
import unnamed.AdaptiveDimensionCallback;
import unnamed.FingerprintPrefs;
import unnamed.KotlinIntrinsics;
import unnamed.EntryUtil;
import unnamed.SymptomSaveState;
import unnamed.AddSympBinding;
import unnamed.PluralText;
import unnamed.BaseDialog;
import unnamed.EventParams;
import unnamed.EventHub;
import unnamed.StringBuilderUtil;
import unnamed.AppContext2;
import unnamed.SympRenameCallback;
import unnamed.ChangeFlag;
import unnamed.CycleCalculator;
import unnamed.SympAdapter;
import unnamed.StatisticsUtil;
import unnamed.StringJoinUtil;
import unnamed.SympRenameHelper;
import unnamed.StateValue;
import unnamed.DateFormatter;
import unnamed.SympViewportKeeper;
import unnamed.DisplayModeUtil;
import unnamed.ViewportAnchor;

public class AddSympActivity extends BaseActivity {
    /**
     * Holds the rename dialog and its in-progress fields; onSaveInstanceState reads them and
     * onDestroy dismisses the dialog.
     */
    public final SympRenameHelper renameDialog = new SympRenameHelper();
    /**
     * Copy of symptomValues taken in setupAdapter; onExit compares against it to decide whether
     * the session changed anything and should log events.
     */
    public LinkedHashMap originalSymptoms = new LinkedHashMap<>();
    /**
     * Used as the "category" value for the first section built from recentSymptomIds; the other
     * sections use 1 to 6.
     */
    public static final int DEFAULT_VALUE = 0;

    // Fields for symptom tracking
    public HashMap trackedSymptoms;
    /**
     * Ids touched this session in first-touch order, without repeats (see trackSymptomId); cleared
     * after each successful save.
     */
    public final ArrayList trackedSymptomIds = new ArrayList<>();
    /**
     * Entrance description captured when tracking starts, attached to every save event so it
     * survives recreation via the saved bundle.
     */
    public String trackingEntrance;

    /**
     * Shared with the adapter: the same instance is passed to SympAdapter, so edits made in the
     * list land in symptomValues that saveSymptoms reads.
     */
    public SympFlowData flowData;
    public AddSympBinding binding;

    /**
     * Created after the first setupAdapter call, so that call skips the re-attach and onCreate
     * attaches explicitly.
     */
    public SympViewportKeeper viewportController;
    /**
     * Baseline for onConfigurationChanged; kept as a copy so later changes to the passed
     * Configuration do not alter it.
     */
    public Configuration lastConfiguration;
    public SympEventObserver eventListener;

    public Cell cell;
    public boolean editMode;
    public SympAdapter adapter;
    /**
     * Reused across buildItems calls so the adapter, which holds this same list, sees the new rows
     * after notifyDataSetChanged.
     */
    public ArrayList itemList;

    public AddSympActivity() {
        super(0);
    }

    /**
     * Reloads the cell for another date into the open list; it does nothing when no adapter exists
     * yet, so it is only useful after setupAdapter has run.
     */
    public static void reloadForDate(AddSympActivity activity, long date) {
        CycleCalculator calculator = AppContext2.cycleCalculator;
        // The date is formatted and the text parsed back before the cell lookup, so the lookup
        // always goes through the calculator's own date form.
        String dateText = calculator.formatDate(date);
        Cell cell = calculator.getCell(activity, AppContext2.database, calculator.parseDate(dateText));
        if (activity.adapter != null) {
            activity.cell = cell;
            activity.flowData.cell = cell;
            String symptoms = cell.getNote().getSymptoms();
            LocaleTextUtil.logJoined("updateFlow data :", symptoms, activity.TAG);
            // A null symptom string is treated as empty, giving no tokens and leaving the map as
            // it is apart from key 24.
            String source = symptoms == null ? "" : symptoms;
            // Stored symptoms are "id:value" pairs separated by '#'
            StringTokenizer tokenizer = new StringTokenizer(source, "#");
            // Only key 24 is removed before merging; parsed tokens then overwrite existing entries
            // with the same id and every other id keeps its current value.
            activity.flowData.symptomValues.remove(Integer.valueOf(24));
            while (tokenizer.hasMoreElements()) {
                String token = "" + tokenizer.nextElement();
                // Splits at the last colon, so "12:3" gives id 12 and value 3; every token must
                // contain a colon and both sides must parse as integers, or Integer.valueOf
                // throws.
                activity.flowData.symptomValues.put(Integer.valueOf(token.substring(0, token.lastIndexOf(":"))),
                        Integer.valueOf(token.substring(token.lastIndexOf(":") + 1)));
            }
            // Rows are rebuilt from flowData before notifying, because the adapter renders
            // itemList rather than reading the map directly.
            activity.buildItems();
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void initData() {
        // Always resets edit mode; onCreate restores the saved edit mode only after this call so
        // the reset does not override it.
        editMode = false;
        Intent intent = getIntent();
        cell = (Cell) intent.getSerializableExtra("cell");
        // The flag is set only by launchForCell, so these two tracking events fire only for that
        // entry path.
        if (intent.getBooleanExtra("fromTodaySymp", false)) {
            Analytics.track("symptoms", EntranceUtil.describe(Analytics.entrance));
            Analytics.track("all", "homepagecard");
        }
    }

    @Override
    public final void setTAG() {
        TAG = "AddSympActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Disabled before any view is inflated, so the layout below is built with the mode already
        // off.
        DisplayModeUtil.setEnabled(false);

        // Restore saved state
        if (savedInstanceState != null && savedInstanceState.containsKey("mDataset")) {
            // All four tracking values are restored together only when "mDataset" is present, so a
            // bundle from onSaveInstanceState restores either the whole tracking state or none of
            // it.
            flowData = (SympFlowData) savedInstanceState.getSerializable("mDataset");
            trackedSymptoms = (HashMap) savedInstanceState.getSerializable("trackingSymptoms");
            ArrayList<Integer> savedIds = savedInstanceState.getIntegerArrayList("trackingSymptomIds");
            if (savedIds != null) {
                // Appended rather than assigned because the field is final.
                this.trackedSymptomIds.addAll(savedIds);
            }
            trackingEntrance = savedInstanceState.getString("trackingEntrance");
        }

        binding = AddSympBinding.inflate(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.root, true);
        // Reads the cell from the intent; with restored flowData setupAdapter(false) keeps the
        // restored data, whose cell may differ from this one.
        initData();

        if (savedInstanceState != null) {
            // Must follow initData, which would otherwise reset editMode to false after
            // recreation.
            editMode = savedInstanceState.getBoolean("symptomEditMode");
        }

        setupToolbar();
        setupRecyclerView();
        // Passing false keeps any flowData restored above; with nothing restored it builds fresh
        // data from the intent cell.
        setupAdapter(false);
        ((RelativeLayout) binding.bottomLayout).setOnClickListener(new AddSympClickListener(this, 2));

        // Reopen the rename dialog if it was showing
        if (savedInstanceState != null) {
            SympAdapter currentAdapter = this.adapter;
            Bundle renameState = savedInstanceState.getBundle("symptomRename");
            // The dialog is reopened through the adapter's activity, data and callback so the
            // restored dialog talks to the same objects a freshly opened one would.
            AddSympActivity activity = currentAdapter.activity;
            SympRenameHelper helper = activity.renameDialog;
            SympFlowData data = currentAdapter.flowData;
            SympRenameCallback callback = currentAdapter.renameCallback;
            if (renameState != null) {
                // A missing id defaults to -1; when the lookup for that id returns no info the
                // dialog is not reopened.
                int symptomId = renameState.getInt("symptomId", -1);
                HashMap symptomInfo = (HashMap) data.symptomInfoMap.get(symptomId);
                if (symptomInfo != null) {
                    TextView view = new TextView(activity);
                    // Falls back to the symptom's name resource when no original name was saved;
                    // the TextView passed in carries that text into the dialog.
                    view.setText(renameState.getString("originalName",
                            activity.getString(((Integer) symptomInfo.get("name")).intValue())));
                    helper.show(activity, data, symptomId,
                            renameState.getInt("originalCategory", ((Integer) symptomInfo.get("type")).intValue()),
                            symptomInfo, view, callback, renameState.getBoolean("fromSetting"), renameState);
                }
            }
        }

        viewportController = new SympViewportKeeper();
        // Attached after the adapter exists because the keeper needs the adapter it tracks; later
        // adapter rebuilds re-attach in setupAdapter.
        viewportController.attach((RecyclerView) binding.recyclerView, (RelativeLayout) binding.bottomLayout, adapter);

        // Restore the scroll anchor of the list
        if (savedInstanceState != null) {
            Bundle viewportState = savedInstanceState.getBundle("symptomViewport");
            if (viewportState != null) {
                int position = viewportState.getInt("position", -1);
                // Integer.MIN_VALUE marks "no anchor", the same sentinel onSaveInstanceState uses
                // when it skips writing a star id.
                int starId = viewportState.getInt("starId", Integer.MIN_VALUE);
                if (position >= 0 && starId != Integer.MIN_VALUE) {
                    // The saved fraction is capped at 1, so a stored 1.4 becomes 1.0; a row partly
                    // above the top keeps its negative fraction.
                    viewportController.pendingAnchor = new ViewportAnchor(0, 0, 0, position, starId,
                            Math.min(1.0F, viewportState.getFloat("viewportFraction")), 0.0F);
                    // Resetting the pass counter and invalidating the list prompts a new draw,
                    // during which the keeper can apply the pending anchor.
                    viewportController.restorePass = 0;
                    View recycler = viewportController.recyclerView;
                    if (recycler != null) {
                        recycler.invalidate();
                    }
                }
            }
        }

        // Stored as a copy so onConfigurationChanged has an independent baseline to compare
        // against.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        watchAdaptiveDimensions(new AdaptiveDimensionCallback(this, 10));

        eventListener = new SympEventObserver(this);
        // Registered last, after the adapter and keeper exist; onDestroy unregisters it.
        EventHub.instance.getDispatcher().register(eventListener);
    }

    @Override
    public final void onDestroy() {
        // Dismissed first so the dialog does not outlive the activity window.
        BaseDialog dialog = renameDialog.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        if (viewportController != null) {
            View recycler = viewportController.recyclerView;
            // ViewTreeObserver throws when used after it is no longer alive, hence the isAlive
            // check before removing the pre-draw listener.
            if (recycler != null && recycler.getViewTreeObserver().isAlive()) {
                viewportController.recyclerView.getViewTreeObserver()
                        .removeOnPreDrawListener((ViewportPreDrawListener) viewportController.preDrawListener);
            }
            // Dropped so no saved anchor is applied after destruction.
            viewportController.pendingAnchor = null;
        }
        if (adapter != null) {
            adapter.dismissPopup();
        }
        if (eventListener != null) {
            EventHub.instance.getDispatcher().unregister(eventListener);
        }

        super.onDestroy();
    }

    /**
     * Builds or reuses flowData and installs a new adapter; forceReload rebuilds the data from
     * cell, discarding unsaved edits in the old flowData.
     */
    public final void setupAdapter(boolean forceReload) {
        if (flowData == null || forceReload) {
            flowData = new SympFlowData(this, cell);
        }

        // Initialize symptom tracking unless it was restored
        if (trackedSymptoms == null) {
            trackedSymptoms = new HashMap<>(flowData.symptomValues);
            trackingEntrance = EntranceUtil.describe(Analytics.entrance);
        }

        // Reset on every call, so after a forced reload onExit compares against the freshly loaded
        // values.
        originalSymptoms = new LinkedHashMap<>(flowData.symptomValues);
        buildItems();

        // The adapter receives the same itemList and flowData instances the activity keeps, which
        // is why buildItems and direct map edits reach it.
        adapter = new SympAdapter(this, itemList, flowData, editMode);
        adapter.checkedListener = new CheckedChangeListener(this, 3);

        ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        // Null during the first call from onCreate; on later calls the keeper is pointed at the
        // new adapter so it keeps tracking the visible list.
        if (viewportController != null) {
            viewportController.attach((RecyclerView) binding.recyclerView, (RelativeLayout) binding.bottomLayout, adapter);
        }
    }

    /**
     * Produces one flat row list: for each non-empty id list a type 1 item with a title resource,
     * one type 2 item per row of up to four ids, and a type 3 item; a single type 4 item always
     * ends the list.
     */
    public final void buildItems() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }

        // Empty id lists produce no rows at all, so with every list empty the result is just the
        // type 4 item.
        if (!flowData.recentSymptomIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.recently_used_symptoms);
            itemList.add(typeItem);

            // Rows needed for four ids per row, rounded up: 9 ids give 9/4 = 2 plus 1 for the
            // remainder, so 3 rows; 8 ids give exactly 2.
            int rowCount = flowData.recentSymptomIds.size() / 4 + (flowData.recentSymptomIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = EntryUtil.mapOf("type", 2);
                // Given the same "category" and "line" keys that the explicit sections put, with
                // category DEFAULT_VALUE and the row index n.
                StringBuilderUtil.putPair("category", DEFAULT_VALUE, n, "line", rowItem);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categoryOneIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_head);
            itemList.add(typeItem);

            int rowCount = flowData.categoryOneIds.size() / 4 + (flowData.categoryOneIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = new HashMap();
                rowItem.put("type", 2);
                // Each row item carries only its category and its row index; the adapter works out
                // which ids belong to the row from these two values.
                rowItem.put("category", 1);
                rowItem.put("line", n);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categoryTwoIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_body);
            itemList.add(typeItem);

            int rowCount = flowData.categoryTwoIds.size() / 4 + (flowData.categoryTwoIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = new HashMap();
                rowItem.put("type", 2);
                rowItem.put("category", 2);
                rowItem.put("line", n);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categoryThreeIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_cervix);
            itemList.add(typeItem);

            int rowCount = flowData.categoryThreeIds.size() / 4 + (flowData.categoryThreeIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = new HashMap();
                rowItem.put("type", 2);
                rowItem.put("category", 3);
                rowItem.put("line", n);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categoryFourIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_discharge);
            itemList.add(typeItem);

            int rowCount = flowData.categoryFourIds.size() / 4 + (flowData.categoryFourIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = new HashMap();
                rowItem.put("type", 2);
                rowItem.put("category", 4);
                rowItem.put("line", n);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categoryFiveIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_abdomen);
            itemList.add(typeItem);

            int rowCount = flowData.categoryFiveIds.size() / 4 + (flowData.categoryFiveIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = EntryUtil.mapOf("type", 2);
                // Same helper as the first section, here with category 5.
                StringBuilderUtil.putPair("category", 5, n, "line", rowItem);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        if (!flowData.categorySixIds.isEmpty()) {
            HashMap typeItem = EntryUtil.mapOf("type", 1);
            typeItem.put("title", R.string.type_mood);
            itemList.add(typeItem);

            int rowCount = flowData.categorySixIds.size() / 4 + (flowData.categorySixIds.size() % 4 == 0 ? 0 : 1);
            for (int n = 0; n < rowCount; n++) {
                HashMap rowItem = EntryUtil.mapOf("type", 2);
                // Same helper, here with category 6.
                StringBuilderUtil.putPair("category", 6, n, "line", rowItem);
                itemList.add(rowItem);
            }

            typeItem = EntryUtil.mapOf("type", 3);
            itemList.add(typeItem);
        }

        // Added unconditionally, so the list is never empty even when every section is skipped.
        HashMap typeItem = EntryUtil.mapOf("type", 4);
        itemList.add(typeItem);
    }

    /**
     * Records a touched id once; repeated touches keep the first position, and saveSymptoms
     * decides later whether the value actually changed.
     */
    public final void trackSymptomId(int symptomId) {
        Integer idObj = symptomId;
        if (!trackedSymptomIds.contains(idObj)) {
            trackedSymptomIds.add(Integer.valueOf(symptomId));
        }
    }

    /**
     * Listener modes 0 and 1 drive back and edit; the edit icon and hint follow the current
     * editMode, so this is called again when that mode changes.
     */
    public final void setupToolbar() {
        binding.backView.setOnClickListener(new AddSympClickListener(this, 0));
        ((TextView) binding.titleText).setText(getString(R.string.add_symptoms));
        ((ImageView) binding.editButton).setOnClickListener(new AddSympClickListener(this, 1));
        ((ImageView) binding.editButton).setImageResource(editMode ? R.drawable.vector_entry_done : R.drawable.vector_entry_rename);

        // Check rename pop setting
        boolean showRenamePop = true;
        if (LanguageUtil.getCurrent(this) != null) {
            showRenamePop = FingerprintPrefs.getBoolean("show_rename_pop", true);
        }
        ((TextView) binding.renameTip).setVisibility(showRenamePop ? View.VISIBLE : View.GONE);
        ((TextView) binding.editHint).setText(getString(R.string.click_symptom_to_rename));
        ((TextView) binding.editHint).setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    public final void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(1);
        ((RecyclerView) binding.recyclerView).setLayoutManager(llm);
        ((RecyclerView) binding.recyclerView).setItemAnimator(null);
        ((RecyclerView) binding.recyclerView).addOnScrollListener(new AddSympScrollListener(this, 0));
    }

    /**
     * Reports a selection in progress while the inherited click flag is set or while the adapter's
     * popup is open.
     */
    public final boolean isSelecting() {
        return mOnButtonClicked || (adapter != null && adapter.isPopupShowing());
    }

    @Override
    public final void onBackPressedCompat() {
        if (adapter != null && adapter.isPopupShowing()) {
            adapter.dismissPopup();
        } else {
            onExit();
        }
    }

    /**
     * Logs events only when values differ from originalSymptoms, but always saves and finishes, so
     * leaving the screen without changes still writes the note.
     */
    public final void onExit() {
        // LinkedHashMap equality ignores insertion order, so reselecting the same values in a
        // different order counts as unchanged.
        boolean symptomsUnchanged = flowData.symptomValues.equals(originalSymptoms);
        if (!symptomsUnchanged) {
            // Entry events are recorded for new users only, with an extra first-entry event when
            // DateFormatter reports the first entry day.
            if (DateFormatter.isNewUser(this)) {
                if (DateFormatter.isFirstEntryDay(this)) {
                    PluralText.logEvent(this, "symptoms1", "core_event");
                    AdPrefs.recordFirstEntry(this);
                }
                AdPrefs.recordEntry(this);
                PluralText.logEvent(this, "symptoms", "core_event");
            }
            String indexCategory = DateFormatter.getDayTag(this);
            String language = DateFormatter.getGroupTag(this);
            // The tag events need a day tag; English users get an "_en" set in addition to the
            // "_all" set that every new user gets.
            if (indexCategory != null && DateFormatter.isNewUser(this)) {
                if (AppContext2.isEnglish(this)) {
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior", "all_entry_all_en", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior",
                            StringBuilderUtil.build(new StringBuilder("all_entry_"), indexCategory, "_en"), "");
                    Analytics2.prepare();
                    // With group tag G this event name is G plus "_entry_all_en".
                    Analytics2.logEvent(this, "newuser_behavior", language.concat("_entry_all_en"), "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior",
                            StringJoinUtil.build(new StringBuilder(), language, "_entry_", indexCategory, "_en"), "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior", "all_symptoms_all_en", "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior",
                            StringBuilderUtil.build(new StringBuilder("all_symptoms_"), indexCategory, "_en"), "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior", language.concat("_symptoms_all_en"), "");
                    Analytics2.prepare();
                    Analytics2.logEvent(this, "newuser_behavior",
                            StringJoinUtil.build(new StringBuilder(), language, "_symptoms_", indexCategory, "_en"), "");
                }
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior", "all_entry_all_all", "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior",
                        StringBuilderUtil.build(new StringBuilder("all_entry_"), indexCategory, "_all"), "");
                Analytics2.prepare();
                // With group tag G this event name is G plus "_entry_all_all".
                Analytics2.logEvent(this, "newuser_behavior", language.concat("_entry_all_all"), "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior",
                        StringJoinUtil.build(new StringBuilder(), language, "_entry_", indexCategory, "_all"), "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior", "all_symptoms_all_all", "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior",
                        StringBuilderUtil.build(new StringBuilder("all_symptoms_"), indexCategory, "_all"), "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior", language.concat("_symptoms_all_all"), "");
                Analytics2.prepare();
                Analytics2.logEvent(this, "newuser_behavior",
                        StringJoinUtil.build(new StringBuilder(), language, "_symptoms_", indexCategory, "_all"), "");
            }
        }

        // Saving runs whether or not anything changed; the save itself decides about result and
        // save events.
        saveSymptoms(System.currentTimeMillis());

        if (!symptomsUnchanged) {
            long currentTimeMillis = System.currentTimeMillis();
            // The shared last-save time is updated only when values changed, stamped with a fresh
            // clock read after saving.
            StateValue lastSaveTime = SymptomSaveState.lastSaveTime;
            Long time = currentTimeMillis;
            lastSaveTime.updateState(null, time);
        }

        finish();
    }

    /**
     * Serializes symptomValues into the note, updates the cervical fluid fields from keys 51 to
     * 55, saves the note, and logs one event per tracked symptom whose value changed since the
     * last successful save.
     */
    public final void saveSymptoms(long timestamp) {
        String original = cell.getNote().getSymptoms();
        String newSymptoms = "";
        // These flags record which fluid keys were present, so the pass after the loop can handle
        // kinds that are no longer selected.
        boolean hasFluid1 = false;
        boolean hasFluid2 = false;
        boolean hasFluid3 = false;
        boolean hasFluid4 = false;
        boolean hasFluid5 = false;
        Iterator itKeys = flowData.symptomValues.keySet().iterator();
        // Starts from an empty fluid description, so only kinds present in the map end up set;
        // absent kinds keep whatever the constructor gives for an empty string.
        CervicalFluid cervicalFluid = new CervicalFluid("");

        while (itKeys.hasNext()) {
            int key = ((Integer) itKeys.next()).intValue();
            int value = ((Integer) flowData.symptomValues.get(Integer.valueOf(key))).intValue();

            switch (key) {
                case 51:
                    cervicalFluid.firstKind = value;
                    // The fluid code is overwritten with this value only when
                    // EntryUtil.hasFluidPrefix reports the matching "1:" prefix on the cell.
                    if (EntryUtil.hasFluidPrefix(flowData.cell, "1:")) {
                        flowData.cell.getNote().setLastCMInput(StringJoinUtil.prefixed(value, "1:"));
                    }
                    hasFluid1 = true;
                    break;
                case 52:
                    cervicalFluid.secondKind = value;
                    if (EntryUtil.hasFluidPrefix(flowData.cell, "2:")) {
                        flowData.cell.getNote().setLastCMInput(StringJoinUtil.prefixed(value, "2:"));
                    }
                    hasFluid2 = true;
                    break;
                case 53:
                    cervicalFluid.thirdKind = value;
                    if (EntryUtil.hasFluidPrefix(flowData.cell, "3:")) {
                        flowData.cell.getNote().setLastCMInput(StringJoinUtil.prefixed(value, "3:"));
                    }
                    hasFluid3 = true;
                    break;
                case 54:
                    cervicalFluid.fourthKind = value;
                    if (EntryUtil.hasFluidPrefix(flowData.cell, "4:")) {
                        flowData.cell.getNote().setLastCMInput(StringJoinUtil.prefixed(value, "4:"));
                    }
                    hasFluid4 = true;
                    break;
                case 55:
                    cervicalFluid.fifthKind = value;
                    if (EntryUtil.hasFluidPrefix(flowData.cell, "5:")) {
                        flowData.cell.getNote().setLastCMInput(StringJoinUtil.prefixed(value, "5:"));
                    }
                    hasFluid5 = true;
                    break;
            }

            // Keys come out in map insertion order, so {51=2, 12=1} becomes "51:2#12:1#", every
            // pair ending with '#'; an empty map gives "".
            newSymptoms = newSymptoms + key + ":" + value + "#";
        }

        // Written before the checks below, because updateFluidCode reads the cervical fluid string
        // back from the note.
        flowData.cell.getNote().setCervicalFluid(cervicalFluid.toString());

        // When kind 1 was reported as the fluid code's prefix but is no longer selected, the code
        // is recomputed from the remaining kinds.
        if (!hasFluid1 && EntryUtil.hasFluidPrefix(flowData.cell, "1:")) {
            updateFluidCode();
        }
        if (!hasFluid2 && EntryUtil.hasFluidPrefix(flowData.cell, "2:")) {
            updateFluidCode();
        }
        if (!hasFluid3 && EntryUtil.hasFluidPrefix(flowData.cell, "3:")) {
            updateFluidCode();
        }
        if (!hasFluid4 && EntryUtil.hasFluidPrefix(flowData.cell, "4:")) {
            updateFluidCode();
        }
        if (!hasFluid5 && EntryUtil.hasFluidPrefix(flowData.cell, "5:")) {
            updateFluidCode();
        }

        String recentCustomSymptoms = "";
        for (int i = 0; i < flowData.allRecentSymptomIds.size(); i++) {
            // Joins all recent ids with a trailing comma, so [3, 7] becomes "3,7,"; an empty list
            // saves "".
            recentCustomSymptoms = StringJoinUtil.builderOf(recentCustomSymptoms)
                    .append(flowData.allRecentSymptomIds.get(i))
                    .append(",")
                    .toString();
        }
        AppContext2.saveRecentSymptoms(this, recentCustomSymptoms);

        flowData.cell.getNote().setSymptoms(newSymptoms);
        flowData.cell.getNote().updateTime = timestamp;

        // Compares the serialized strings, so a change in key order alone also counts as a change
        // here, unlike the map check in onExit.
        boolean hasChanges = !(original == null ? "" : original).equals(flowData.cell.getNote().getSymptoms());
        if (hasChanges) {
            // RESULT_OK is returned to the launcher only when the symptom string changed.
            setResult(RESULT_OK);
        }

        // The success flag gates the save events and the reset of tracking state below.
        boolean success = AppContext2.cycleCalculator.saveNote(this, AppContext2.database, flowData.cell.getNote(), hasChanges);

        // Symptoms touched in this session whose value differs from the last saved one
        Map previous = trackedSymptoms;
        LinkedHashMap current = flowData.symptomValues;
        List changedSymptoms;
        if (!success) {
            // A failed save logs nothing and keeps the snapshot and touched ids, so a later
            // successful save can still report these changes.
            changedSymptoms = EmptyList.INSTANCE;
        } else {
            // Passed through toSet and then toList so each touched id is checked once.
            Iterable distinctIds = CollectionUtil.toList(CollectionUtil.toSet(trackedSymptomIds));
            ArrayList changed = new ArrayList<>();
            for (Object id : distinctIds) {
                int symptomId = ((Number) id).intValue();
                // areEqual compares boxed values and treats absent entries as null: with snapshot
                // {5=1}, touched [5, 5, 9] and current {5=1, 9=2}, id 5 is equal and only 9 (null
                // versus 2) is reported.
                if (!KotlinIntrinsics.areEqual(previous.get(symptomId), current.get(symptomId))) {
                    changed.add(id);
                }
            }
            changedSymptoms = changed;
        }
        for (Integer symptomIdKey : (List<Integer>) changedSymptoms) {
            HashMap symptomInfo = (HashMap) flowData.symptomInfoMap.get(symptomIdKey);
            // Ids without an entry in symptomInfoMap are skipped, since the event is keyed by the
            // symptom's name resource.
            if (symptomInfo != null) {
                Integer symptomNameRes = (Integer) symptomInfo.get("name");
                StatisticsUtil.logSymptomEvent("entry_savesymptom", symptomNameRes, new EventParams(1, trackingEntrance, true));
            }
        }
        if (success) {
            // The new values become the baseline for the next save in this session, and touched
            // ids start over.
            trackedSymptoms = new HashMap<>(flowData.symptomValues);
            trackedSymptomIds.clear();
        }
        // The change flag is passed only when the serialized string differed, using the activity's
        // cell as opened.
        StatisticsUtil.onEntrySaved(this, hasChanges ? ChangeFlag.INSTANCE : null, false, cell);
    }

    /**
     * Picks the first selected fluid value in a fixed order: kinds 1 to 5 from the stored cervical
     * fluid string, then sixth to eighth kinds from the note's own fields, each checked for values
     * 1 to 4; e.g. first kind 0 and second kind 3 gives "2:3".
     */
    public final void updateFluidCode() {
        CervicalFluid cervicalFluid = new CervicalFluid(flowData.cell.getNote().getCervicalFluid());
        if (cervicalFluid.firstKind == 1) {
            flowData.cell.getNote().setLastCMInput("1:1");
        } else if (cervicalFluid.firstKind == 2) {
            flowData.cell.getNote().setLastCMInput("1:2");
        } else if (cervicalFluid.firstKind == 3) {
            flowData.cell.getNote().setLastCMInput("1:3");
        } else if (cervicalFluid.firstKind == 4) {
            flowData.cell.getNote().setLastCMInput("1:4");
        } else if (cervicalFluid.secondKind == 1) {
            flowData.cell.getNote().setLastCMInput("2:1");
        } else if (cervicalFluid.secondKind == 2) {
            flowData.cell.getNote().setLastCMInput("2:2");
        } else if (cervicalFluid.secondKind == 3) {
            flowData.cell.getNote().setLastCMInput("2:3");
        } else if (cervicalFluid.secondKind == 4) {
            flowData.cell.getNote().setLastCMInput("2:4");
        } else if (cervicalFluid.thirdKind == 1) {
            flowData.cell.getNote().setLastCMInput("3:1");
        } else if (cervicalFluid.thirdKind == 2) {
            flowData.cell.getNote().setLastCMInput("3:2");
        } else if (cervicalFluid.thirdKind == 3) {
            flowData.cell.getNote().setLastCMInput("3:3");
        } else if (cervicalFluid.thirdKind == 4) {
            flowData.cell.getNote().setLastCMInput("3:4");
        } else if (cervicalFluid.fourthKind == 1) {
            flowData.cell.getNote().setLastCMInput("4:1");
        } else if (cervicalFluid.fourthKind == 2) {
            flowData.cell.getNote().setLastCMInput("4:2");
        } else if (cervicalFluid.fourthKind == 3) {
            flowData.cell.getNote().setLastCMInput("4:3");
        } else if (cervicalFluid.fourthKind == 4) {
            flowData.cell.getNote().setLastCMInput("4:4");
        } else if (cervicalFluid.fifthKind == 1) {
            flowData.cell.getNote().setLastCMInput("5:1");
        } else if (cervicalFluid.fifthKind == 2) {
            flowData.cell.getNote().setLastCMInput("5:2");
        } else if (cervicalFluid.fifthKind == 3) {
            flowData.cell.getNote().setLastCMInput("5:3");
        } else if (cervicalFluid.fifthKind == 4) {
            flowData.cell.getNote().setLastCMInput("5:4");
        } else if (flowData.cell.getNote().sixthKind == 1) {
            flowData.cell.getNote().setLastCMInput("6:1");
        } else if (flowData.cell.getNote().sixthKind == 2) {
            flowData.cell.getNote().setLastCMInput("6:2");
        } else if (flowData.cell.getNote().sixthKind == 3) {
            flowData.cell.getNote().setLastCMInput("6:3");
        } else if (flowData.cell.getNote().sixthKind == 4) {
            flowData.cell.getNote().setLastCMInput("6:4");
        } else if (flowData.cell.getNote().seventhKind == 1) {
            flowData.cell.getNote().setLastCMInput("7:1");
        } else if (flowData.cell.getNote().seventhKind == 2) {
            flowData.cell.getNote().setLastCMInput("7:2");
        } else if (flowData.cell.getNote().seventhKind == 3) {
            flowData.cell.getNote().setLastCMInput("7:3");
        } else if (flowData.cell.getNote().seventhKind == 4) {
            flowData.cell.getNote().setLastCMInput("7:4");
        } else if (flowData.cell.getNote().eighthKind == 1) {
            flowData.cell.getNote().setLastCMInput("8:1");
        } else if (flowData.cell.getNote().eighthKind == 2) {
            flowData.cell.getNote().setLastCMInput("8:2");
        } else if (flowData.cell.getNote().eighthKind == 3) {
            flowData.cell.getNote().setLastCMInput("8:3");
        } else if (flowData.cell.getNote().eighthKind == 4) {
            flowData.cell.getNote().setLastCMInput("8:4");
        } else {
            // "0:0" is written when no kind holds a value from 1 to 4.
            flowData.cell.getNote().setLastCMInput("0:0");
        }
    }

    /**
     * Handles only touch-down events while the popup is open; everything else goes straight to the
     * normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean isInside = false;

        // While the adapter's popup is showing, a touch outside the list area dismisses it
        if (event.getAction() == 0 && adapter != null && adapter.isPopupShowing()) {
            int touchX = (int) event.getRawX();
            int touchY = (int) event.getRawY();

            int[] recyclerViewLocation = new int[2];
            ((RecyclerView) binding.recyclerView).getLocationOnScreen(recyclerViewLocation);

            int[] bottomSheetLocation = new int[2];
            ((RelativeLayout) binding.bottomLayout).getLocationOnScreen(bottomSheetLocation);

            int recyclerViewRight = recyclerViewLocation[0] + ((RecyclerView) binding.recyclerView).getWidth();
            int bottomSheetTop = bottomSheetLocation[1];

            // Despite its name, isInside ends up true when the touch lies outside the band from
            // the list's left to right edge and from its top to the top of the bottom layout.
            if (touchX >= recyclerViewLocation[0] && touchX <= recyclerViewRight) {
                if (touchY >= recyclerViewLocation[1] && touchY <= bottomSheetTop) {
                    // A touch inside that band leaves the popup open and falls through to normal
                    // dispatch so the list can handle it.
                    isInside = false;
                } else {
                    isInside = true;
                }
            } else {
                isInside = true;
            }

            if (isInside) {
                // A touch outside the band closes the popup before deciding whether the touch
                // continues.
                adapter.dismissPopup();

                Rect mainRect = new Rect();
                Rect recyclerRect = new Rect();

                if (((AdaptiveContentLayout) binding.contentLayout).getGlobalVisibleRect(mainRect)
                        && ((RecyclerView) binding.recyclerView).getGlobalVisibleRect(recyclerRect)) {
                    boolean touchInMain = mainRect.contains(touchX, touchY);
                    // The touch is passed on only when it lies in the content layout, within the
                    // list's vertical range, but left or right of the list; every other outside
                    // touch is consumed after closing the popup.
                    boolean touchInRecycler = touchY >= recyclerRect.top && touchY < recyclerRect.bottom;
                    boolean touchOutsideRecyclerX = touchX < recyclerRect.left || touchX >= recyclerRect.right;

                    return touchInMain && touchInRecycler && touchOutsideRecyclerX
                            ? super.dispatchTouchEvent(event)
                            : true;
                } else {
                    // When either visible rectangle cannot be obtained, the touch is consumed.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Only a change in orientation, size, density or font scale counts; any other
        // configuration change just refreshes the baseline below.
        if (viewportController != null && lastConfiguration != null
                && (lastConfiguration.orientation != newConfig.orientation
                || lastConfiguration.screenWidthDp != newConfig.screenWidthDp
                || lastConfiguration.screenHeightDp != newConfig.screenHeightDp
                || lastConfiguration.densityDpi != newConfig.densityDpi
                || lastConfiguration.fontScale != newConfig.fontScale)) {
            // Keep the current scroll anchor so the list can be restored after the layout change
            if ((ViewportAnchor) viewportController.pendingAnchor == null) {
                ViewportAnchor anchor = viewportController.captureAnchor();
                // Falls back to the keeper's default anchor when nothing can be captured.
                viewportController.pendingAnchor = anchor == null ? (ViewportAnchor) viewportController.defaultAnchor : anchor;
            }
            viewportController.restorePass = 0;
            SympAdapter keeperAdapter = (SympAdapter) viewportController.adapter;
            if (keeperAdapter != null) {
                // The popup is closed because its placement belongs to the layout that is being
                // replaced.
                keeperAdapter.dismissPopup();
            }
        }
        // Updated after the comparison so the next change is measured against this one.
        lastConfiguration = new Configuration(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Activity-level state
        outState.putBoolean("symptomEditMode", editMode);

        // Save rename dialog state
        Bundle dialogState = null;
        Dialog dialog = renameDialog.dialog;
        // The dialog is saved only while it is showing and its views exist; otherwise a null
        // bundle is stored and onCreate skips reopening it.
        if (dialog != null && dialog.isShowing() && renameDialog.binding != null) {
            Bundle dialogBundle = new Bundle();
            dialogBundle.putInt("symptomId", renameDialog.symptomId);
            dialogBundle.putInt("originalCategory", renameDialog.originalCategory);
            dialogBundle.putString("originalName", renameDialog.originalName);
            dialogBundle.putBoolean("fromSetting", renameDialog.fromSetting);
            // The typed draft and cursor range are saved with the original values so the dialog
            // can be rebuilt in its edited state.
            dialogBundle.putString("draft", ((EditText) renameDialog.binding.input).getText().toString());
            dialogBundle.putInt("selectedCategory", renameDialog.selectedCategory);
            dialogBundle.putInt("selectionStart", ((EditText) renameDialog.binding.input).getSelectionStart());
            dialogBundle.putInt("selectionEnd", ((EditText) renameDialog.binding.input).getSelectionEnd());
            dialogState = dialogBundle;
        }
        outState.putBundle("symptomRename", dialogState);

        // Save viewport state
        if (viewportController != null) {
            Bundle viewportState = null;
            // A pending anchor not yet applied is preferred over a fresh capture, so recreation in
            // the middle of a restore keeps the intended position.
            ViewportAnchor anchor = (ViewportAnchor) viewportController.pendingAnchor;
            if (anchor == null) {
                anchor = viewportController.captureAnchor();
            }
            if (anchor != null) {
                int starId = anchor.starId;
                // The viewport bundle is written only for a real star id; otherwise null is stored
                // and onCreate restores no scroll position.
                if (starId != Integer.MIN_VALUE) {
                    viewportState = new Bundle();
                    viewportState.putInt("position", anchor.position);
                    viewportState.putInt("starId", starId);
                    viewportState.putFloat("viewportFraction", anchor.viewportFraction);
                }
            }
            outState.putBundle("symptomViewport", viewportState);
        }

        // Activity data fields
        super.onSaveInstanceState(outState);
        // The data fields are written under the keys onCreate checks; "mDataset" is what onCreate
        // uses to decide that the tracking fields were saved too.
        outState.putSerializable("mDataset", flowData);
        outState.putSerializable("trackingSymptoms", trackedSymptoms);
        // Copied into a new ArrayList because the bundle API takes an ArrayList of Integer.
        outState.putIntegerArrayList("trackingSymptomIds", new ArrayList<>(trackedSymptomIds));
        outState.putString("trackingEntrance", trackingEntrance);
    }

    /**
     * Starts the screen for one cell with request code 9; fromTodaySymp makes initData send its
     * tracking events, and the result is RESULT_OK only when saveSymptoms changed the symptom
     * string.
     */
    public static void launchForCell(Activity activity, Cell cell) {
        Intent intent = new Intent(activity, AddSympActivity.class);
        intent.putExtra("cell", cell);
        intent.putExtra("fromTodaySymp", true);
        activity.startActivityForResult(intent, 9);
    }

}
