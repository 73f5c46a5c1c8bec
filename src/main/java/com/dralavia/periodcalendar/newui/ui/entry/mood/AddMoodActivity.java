/*
 * Shows the mood picker for one day's note and writes the selection back when the screen is left.
 * initData builds MoodData for the Cell passed as the intent extra "cell", keeps a copy of the
 * selected ids for later comparison and lays out the adapter's rows; initView then wires the list
 * and the buttons. Back always saves: saveMoods serialises the selection into the note, stores the
 * recent list and the per-mood pick counts, logs analytics for moods that were added or removed,
 * and finishes. The ImpressionTracker is attached to the list in onCreate and detached in
 * onDestroy.
 */
package com.dralavia.periodcalendar.newui.ui.entry.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.EmptyList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.AdaptiveLayoutTask;
import unnamed.AddMoodBinding;
import unnamed.Analytics;
import unnamed.Analytics2;
import unnamed.AppContext2;
import unnamed.BaseActivity;
import unnamed.CollectionUtil;
import unnamed.DateFormatter;
import unnamed.EventParams;
import unnamed.EventKeyUtil;
import unnamed.FingerprintPrefs;
import unnamed.ImpressionTracker;
import unnamed.LanguageUtil;
import unnamed.MoodAdapter;
import unnamed.MoodClickListener;
import com.dralavia.periodcalendar.model_compat.MoodData;
import unnamed.NoteChange;
import unnamed.SetUtil;
import unnamed.StatisticsUtil;
import unnamed.StringBuilderUtil;
import unnamed.StringJoinUtil;

public class AddMoodActivity extends BaseActivity {

  /**
   * Zero, used as the loop start and to reset the tracker's indices.
   */
  public static final int INITIAL_VALUE = 0;
  public AddMoodBinding binding;
  /**
   * Snapshot of the selected ids at open time; saveMoods compares it with the final selection.
   */
  public ArrayList originalMoods;
  public MoodData moodData;
  public MoodAdapter adapter;
  public Cell cell;
  public boolean isEditing;
  /**
   * Language at open time. If it differs at save time and the moods are unchanged, saveMoods
   * restarts the activity.
   */
  public String savedLanguage = "";
  public final ImpressionTracker impressionTracker = new ImpressionTracker();
  /**
   * Built once from Analytics.source and passed with every per-mood event.
   */
  public String analyticsKey;

  public AddMoodActivity() {
    super(0);
  }

  @Override public final void setTAG() {
    TAG = "AddMoodActivity";
  }

  @Override public final void initData() {
    isEditing = false;
    // The Cell arrives serialised, so edits go to this activity's copy and are written back
    // through updateNote.
    cell = (Cell) getIntent().getSerializableExtra("cell");
    moodData = new MoodData(this, cell);
    // A separate list, so later changes to selectedIds leave this snapshot intact.
    originalMoods = new ArrayList(moodData.selectedIds);
    analyticsKey = EventKeyUtil.build(Analytics.source);
    savedLanguage = AppContext2.getLanguage(this);
    // Rows are one type-1 row and, when there are moods, a type-2 row, a type-3 row for each
    // further line and a closing type-4 row.
    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    HashMap<String, Object> item = new HashMap<>();
    item.put("type", 1);
    items.add(item);
    // One row per four moods
    int moodLines = moodData.allMoods.size() / 4;
    // Rounds up: 10 moods give 2 plus 1, so moodLines is 3 and the rows are types 1, 2, 3, 3, 4.
    moodLines += (moodData.allMoods.size() % 4 != 0) ? 1 : 0;
    if (moodLines > 0) {

      HashMap<String, Object> item1 = new HashMap<>();
      item1.put("type", 2);
      items.add(item1);

      if (moodLines > 1) {
        for (int i = 1; i < moodLines; i++) {
          HashMap<String, Object> item2 = new HashMap<>();
          // putPair receives type 3, the row index i and the key "line" for this row.
          StringBuilderUtil.putPair("type", 3, i, "line", item2);
          items.add(item2);
        }
      }

      HashMap<String, Object> item3 = new HashMap<>();
      item3.put("type", 4);
      items.add(item3);
    }
    // The adapter receives isEditing as it is now, which is false.
    adapter = new MoodAdapter(this, items, moodData, isEditing);
  }

  public final void initView() {
    // MoodClickListener instances are told apart by their int: 0 for back, 1 for the edit toggle
    // and 2 for the action layout.
    binding.backButton.setOnClickListener(new MoodClickListener(this, 0));

    binding.titleText.setText(getString(R.string.add_mood_title));
    ((ImageView) binding.editButton).setOnClickListener(new MoodClickListener(this, 1));

    ((ImageView) binding.editButton).setImageResource(isEditing ? R.drawable.vector_entry_done : R.drawable.vector_entry_rename);

    binding.renameTip.setVisibility((LanguageUtil.getAccount(this) != null
            ? FingerprintPrefs.getBoolean("show_rename_pop", true)
            : true)
        ? View.VISIBLE : View.GONE);

    binding.editModeText.setText(getString(R.string.click_mood_to_rename));
    binding.editModeText.setVisibility(isEditing ? View.VISIBLE : View.GONE);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(1);
    ((RecyclerView) binding.moodList).setLayoutManager(layoutManager);
    ((RecyclerView) binding.moodList).setItemAnimator(null);
    ((RecyclerView) binding.moodList).setAdapter(adapter);

    ((RelativeLayout) binding.actionLayout).setOnClickListener(new MoodClickListener(this, 2));
  }

  /**
   * Back never discards; every exit through it saves.
   */
  @Override public final void onBackPressedCompat() {
    saveMoods();
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = AddMoodBinding.inflate(getLayoutInflater());
    setContentViewCustom((RelativeLayout) binding.root, true);
    initData();
    initView();

    RecyclerView recyclerView = (RecyclerView) binding.moodList;
    ImpressionTracker tracker = impressionTracker;
    // The tracker is reset and its indices zeroed before its listeners are added, so tracking
    // starts fresh on this list.
    tracker.reset();
    tracker.recyclerView = recyclerView;
    tracker.startIndex = INITIAL_VALUE;
    tracker.endIndex = INITIAL_VALUE;
    tracker.scrollOffset = INITIAL_VALUE;
    tracker.recyclerView.getViewTreeObserver().addOnPreDrawListener(tracker.preDrawListener);
    tracker.recyclerView.addOnScrollListener(tracker.scrollListener);
    watchAdaptiveDimensions(new AdaptiveLayoutTask(this, 6));
  }

  /**
   * Clearing the list and callback references stops the tracker from holding on to destroyed
   * views.
   */
  @Override public final void onDestroy() {
    ImpressionTracker tracker = impressionTracker;
    tracker.reset();
    tracker.recyclerView = null;
    tracker.callback = null;
    super.onDestroy();
  }

  /**
   * Writes the selection into the note, updates the recent moods and pick counts, logs events, and
   * finishes in every case.
   */
  public final void saveMoods() {
    String originalMoodStr = moodData.cell.getNote().getMoods();
    String moods = "";
    // Every id is followed by a comma, so [3, 7] gives "3,7,", or "#3,7," when hasHashPrefix is
    // set.
    for (int i = INITIAL_VALUE; i < moodData.selectedIds.size(); i++) {
      moods = StringJoinUtil.builderOf(moods).append(moodData.selectedIds.get(i)).append(",").toString();
    }
    if (moodData.hasHashPrefix) {
      moods = "#" + moods;
    }
    String recentUsed = "";
    // Keeps at most the first 8 recent ids, in the same comma-terminated form.
    for (int i = INITIAL_VALUE;
        i < (moodData.recentIds.size() > 8 ? 8 : moodData.recentIds.size()); i++) {
      recentUsed = StringJoinUtil.builderOf(recentUsed).append(moodData.recentIds.get(i)).append(",").toString();
    }
    AppContext2.setRecentMoods(this, recentUsed);
    moodData.cell.getNote().setMoods(moods);
    // Compares the note's old and new mood strings; isSame decides whether updateNote flags a
    // change and whether analytics and the OK result follow.
    boolean isSame = originalMoodStr.equals(moodData.cell.getNote().getMoods());
    final boolean isSuccess = AppContext2.noteStore.updateNote(this,
        AppContext2.database, this.cell.getNote(), !isSame);

    final List changedMoods;
    ArrayList oldIds = originalMoods;
    ArrayList selectedIds = moodData.selectedIds;
    boolean isSuccess1 = isSuccess;
    // Per-mood events come only from an update that succeeded and changed the string.
    if (!(isSuccess1 && !isSame)) {
      changedMoods = EmptyList.INSTANCE;
    } else {
      // Moods that were added or removed
      Set oldIdSet = CollectionUtil.toSet(oldIds);
      Set selectedIdSet = CollectionUtil.toSet(selectedIds);
      // Ids found in exactly one of the two sets count as changed, so old {1, 2} and new {2, 5}
      // give 1 and 5.
      Iterable candidates = SetUtil.union(oldIdSet, (Iterable) selectedIdSet);
      List selectedMoods = new ArrayList();
      Iterator iterator = candidates.iterator();
      while (iterator.hasNext()) {
        Object element = iterator.next();
        int id = ((Number) element).intValue();
        boolean wasInOld = oldIdSet.contains(Integer.valueOf(id));
        boolean isInNew = selectedIdSet.contains(Integer.valueOf(id));
        if (wasInOld != isInNew) {
          selectedMoods.add(element);
        }
      }
      changedMoods = selectedMoods;
    }

    for (Iterator iterator = changedMoods.iterator(); iterator.hasNext(); ) {
      int moodId = (Integer) iterator.next();
      HashMap moodInfo =
          moodData.moodMap.get(Integer.valueOf(moodId));
      // Ids missing from moodMap are skipped without an event.
      if (moodInfo != null) {
        Integer moodNameId = (Integer) moodInfo.get("name");
        EventParams analyticsEvent = new EventParams(0, analyticsKey, true);
        StatisticsUtil.logEvent("entry_mood", moodNameId, analyticsEvent);
      }
    }

    // Count how often each mood has been picked
    try {
      // Counts are kept as a JSON array of objects with "index" and "value"; every save adds one
      // for each currently selected id, whether or not it changed.
      JSONArray jsonArray;
      String oldJson = AppContext2.getMoodStats(this);
      // Stored text that does not start with "[" is replaced by a fresh array rather than parsed.
      if (oldJson.startsWith("[")) {
        jsonArray = new JSONArray(oldJson);
        int i = 0;
        while (i < moodData.selectedIds.size()) {
          boolean found = false;
          for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObj = jsonArray.getJSONObject(j);
            // Linear search for each selected id; the first entry that matches has its value
            // raised by one.
            if (jsonObj.getInt("index") != (int) moodData.selectedIds.get(i)) continue;
            found = true;
            jsonObj.put("value", jsonObj.getInt("value") + 1);
            jsonArray.put(j, jsonObj);
            break;
          }
          // An id seen for the first time is appended with a count of 1.
          if (!found) {
            JSONObject jsonObj2 = new JSONObject();
            jsonObj2.put("index", (int) moodData.selectedIds.get(i));
            jsonObj2.put("value", 1);
            jsonArray.put(jsonObj2);
          }
          ++i;
        }
      } else {
        jsonArray = new JSONArray();
        for (int i = 0; i < moodData.selectedIds.size(); i++) {
          JSONObject jsonObj = new JSONObject();
          jsonObj.put("index", (int) moodData.selectedIds.get(i));
          jsonObj.put("value", 1);
          jsonArray.put(jsonObj);
        }
      }
      String newJson = jsonArray.toString();
      AppContext2.setMoodStats(this, newJson);
    } catch (Exception e) {
      e.printStackTrace();
    }

    final boolean languageChanged =
        !savedLanguage.equals(AppContext2.getLanguage(this));
    // With unchanged moods, only a language switch matters and leads to a restart through
    // ActivityNavigator; no OK result is set.
    if (isSame) {
      if (languageChanged) {
        ActivityNavigator.restart(this);
      }
    } else {
      // Changed moods sync the note, may log new-user events, and end with RESULT_OK.
      StatisticsUtil.syncNote(this, NoteChange.INSTANCE, false, cell);
      String dayLabel = DateFormatter.getDayLabel(this);
      String device = DateFormatter.getDevice(this);
      // New-user events fire only when a day label exists and isNewUserPeriod holds. English users
      // also get "_en" versions of the eight events, on top of the eight "_all" ones.
      if (dayLabel != null && DateFormatter.isNewUserPeriod(this)) {
        if (AppContext2.isEnglish(this)) {
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior", "all_entry_all_en", "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior",
              StringBuilderUtil.concat(new StringBuilder("all_entry_"), dayLabel, "_en"), "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior", device.concat("_entry_all_en"), "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior",
              StringJoinUtil.concat(new StringBuilder(), device, "_entry_", dayLabel, "_en"), "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior", "all_mood_all_en", "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior",
              StringBuilderUtil.concat(new StringBuilder("all_mood_"), dayLabel, "_en"), "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior", device.concat("_mood_all_en"), "");
          Analytics2.getInstance();
          Analytics2.logEvent(this, "newuser_behavior",
              StringJoinUtil.concat(new StringBuilder(), device, "_mood_", dayLabel, "_en"), "");
        }
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior", "all_entry_all_all", "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior",
            StringBuilderUtil.concat(new StringBuilder("all_entry_"), dayLabel, "_all"), "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior", device.concat("_entry_all_all"), "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior",
            StringJoinUtil.concat(new StringBuilder(), device, "_entry_", dayLabel, "_all"), "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior", "all_mood_all_all", "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior",
            StringBuilderUtil.concat(new StringBuilder("all_mood_"), dayLabel, "_all"), "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior", device.concat("_mood_all_all"), "");
        Analytics2.getInstance();
        Analytics2.logEvent(this, "newuser_behavior",
            StringJoinUtil.concat(new StringBuilder(), device, "_mood_", dayLabel, "_all"), "");
      }
      setResult(RESULT_OK);
    }
    // Finishes in every case, including when the update failed.
    finish();
  }
}
