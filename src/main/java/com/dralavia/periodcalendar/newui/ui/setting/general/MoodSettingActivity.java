/*
 * Lists every mood as a row whose switch is on unless the mood is in the hidden list. A MoodData
 * loaded in initData supplies the order, names, images and hidden list. initData also snapshots
 * the saved order and hidden settings. onBack compares them with the current stored values and
 * calls ActivityNavigator.notifySettingChanged only if either differs. buildItems turns the moods
 * into SettingAdapter rows and can run again, swapping the adapter's items in place.
 */
package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralavia.periodcalendar.model_compat.MoodData;
import unnamed.ActivityNavigator;
import unnamed.MoodSettingBinding;
import unnamed.MoodClickListener;
import unnamed.BaseActivity2;
import unnamed.AppContext2;
import unnamed.SettingAdapter;
import unnamed.ContentRelayoutCallback;
import unnamed.MoodItemListener;

public class MoodSettingActivity extends BaseActivity2 {

    public static final int DEFAULT_TYPE = 0;
    public MoodData moodData;

    /**
     * Snapshot of the order setting taken when the screen opens, compared in onBack. It must be
     * taken before any edit is saved.
     */
    public String savedPrimary = "";
    public String savedSecondary = "";

    public SettingAdapter adapter;
    public MoodSettingBinding binding;

    @Override
    public final void onBack() {
        // The notification fires when either setting differs from its snapshot. Edits that end up
        // back at the original values do not trigger it.
        if (!savedPrimary.equals(AppContext2.getMoodOrderSetting(this)) || !savedSecondary.equals(AppContext2.getMoodHiddenSetting(this))) {
            ActivityNavigator.notifySettingChanged(this);
        }
        finish();
    }

    @Override
    public final void initData() {
        // Loaded once per screen. buildItems reads moodIds, moodMap, renameJson and hiddenList
        // from it.
        moodData = new MoodData(this, null);
        // Load initially saved values
        savedPrimary = AppContext2.getMoodOrderSetting(this);
        savedSecondary = AppContext2.getMoodHiddenSetting(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MoodSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom((RelativeLayout) binding.root, true);

        // Must run before buildItems, which dereferences moodData.
        initData();

        ((ImageView) binding.backButton).setOnClickListener(new MoodClickListener(this, 0));
        ((ImageView) binding.saveButton).setOnClickListener(new MoodClickListener(this, 1));

        ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) binding.recyclerView).setItemAnimator(null);

        buildItems();

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 9));
    }

    @Override
    public final void setTAG() {
        TAG = "MoodSettingActivity";
    }

    public final void buildItems() {
        ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();

        // Add top spacer
        HashMap<String, Object> topSpacer = new HashMap<>();
        topSpacer.put("type", 99);
        itemList.add(topSpacer);

        // Add mood items
        for (int index = 0; index < moodData.moodIds.size(); index++) {
            int moodId = moodData.moodIds.get(index);
            HashMap<String, Object> moodDetail = (HashMap<String, Object>) ((LinkedHashMap) moodData.moodMap).get(moodId);

            HashMap<String, Object> moodItem = new HashMap<>();
            moodItem.put("type", 0);

            // Set background drawable based on position
            if (index == 0) {
                if (index == moodData.moodIds.size() - 1) {
                    moodItem.put("bg", R.drawable.shape_bg_setting2);
                } else {
                    moodItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
                }
            } else if (index == moodData.moodIds.size() - 1) {
                moodItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            } else {
                moodItem.put("bg", R.color.card_background_71);
            }

            // Handle custom mood names
            String customName = "";
            // renameJson holds an object whose "mood_rename_list" array contains objects keyed by
            // mood id as a string. For example, {"mood_rename_list":[{"3":"Calm"}]} titles mood 3
            // "Calm". The first matching entry wins, and a parse error is logged and leaves the
            // default name.
            if (!moodData.renameJson.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(moodData.renameJson);
                    JSONArray renameArray = jsonObject.getJSONArray("mood_rename_list");

                    for (int j = 0; j < renameArray.length(); ++j) {
                        JSONObject item = renameArray.getJSONObject(j);
                        if (item.has("" + moodId)) {
                            customName = item.getString("" + moodId);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String moodName;
            // Falls back to the string resource stored under "name". A missing or bad resource
            // gives an empty title instead of failing the whole build.
            if (customName.equals("")) {
                try {
                    moodName = getString((Integer) moodDetail.get("name"));
                } catch (Exception e) {
                    moodName = "";
                    e.printStackTrace();
                }
            } else {
                moodName = customName;
            }
            moodItem.put("title", moodName);
            moodItem.put("img", moodDetail.get("img"));
            // hiddenList is a comma-wrapped list of ids, and the search includes both commas so
            // ids never match as substrings. With ",3,12,", mood 12 is unchecked but mood 2 stays
            // checked.
            moodItem.put("checked", !moodData.hiddenList.contains("," + moodId + ","));
            // The listener is given the id and its detail map directly, alongside this activity.
            moodItem.put("listener", new MoodItemListener(this, moodId, moodDetail, 6));

            itemList.add(moodItem);
        }

        // Add bottom spacer
        HashMap<String, Object> bottomSpacer = new HashMap<>();
        bottomSpacer.put("type", 99);
        itemList.add(bottomSpacer);

        // Later rebuilds reuse the adapter and refresh every row at once.
        if (adapter == null) {
            adapter = new SettingAdapter(this, itemList, 4);
            ((RecyclerView) binding.recyclerView).setAdapter(adapter);
        } else {
            adapter.items = itemList;
            adapter.notifyDataSetChanged();
        }
    }
}
