/*
 * Builds a settings screen that lists symptoms in up to six category sections, each with a check
 * state. The check state means the symptom is absent from the comma-delimited excluded list.
 * refreshList turns a freshly loaded SympFlowData into a flat list of row maps (section headers,
 * symptom rows, one footer) for SympSettingAdapter. Symptom rows carry listeners that lead to
 * toggleSymptom, which edits and saves the excluded list and then calls refreshList again.
 * initData snapshots two saved options when the screen opens, and back compares them with the
 * current values to decide whether to restart through ActivityNavigator before finishing.
 */
package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.SympFlowData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.AppContext2;
import unnamed.BaseActivity2;
import unnamed.SympSettingBinding;
import unnamed.LayoutRefreshTask;
import unnamed.SympHeaderClickListener;
import unnamed.SympItemClickListener;
import unnamed.SympRefreshTask;
import unnamed.SympSettingAdapter;
import unnamed.EventParams;
import unnamed.StatisticsUtil;

public class SympSettingActivity extends BaseActivity2 {
    public static final int NONE = 0;
    public SympSettingBinding binding;
    public SympSettingAdapter adapter;
    /**
     * Replaced by a new instance on every refreshList call; toggleSymptom edits the instance that
     * is current at the time of the click.
     */
    public SympFlowData flowData;
    /**
     * Snapshot written by initData during onCreate; back compares these against the current
     * values, so the empty defaults only matter before onCreate has run.
     */
    public String savedOption1 = "", savedOption2 = "";
    public final SympRefreshTask refreshTask = new SympRefreshTask(this, 22);

    // 切换症状的显示/隐藏状态
    public static void toggleSymptom(SympSettingActivity activity, int symptomId, HashMap<String, Object> symptomInfo) {
        // Ids are framed by commas so matching is exact: in ",11,5," a search for ",1," fails
        // while ",5," matches.
        boolean contains = activity.flowData.excludedSymptomIds.contains("," + symptomId + ",");
        SympFlowData flowData = activity.flowData;
        if (contains) {
            // Removing replaces ",5," with a single comma, so ",11,5," becomes ",11," and the
            // comma framing around the remaining ids stays intact.
            flowData.excludedSymptomIds = flowData.excludedSymptomIds.replace("," + symptomId + ",", ",");
        } else {
            // Adding appends "id," after the trailing comma, so ",11," with id 7 becomes ",11,7,".
            flowData.excludedSymptomIds = flowData.excludedSymptomIds + symptomId + ",";
        }
        // The new list is saved before refreshList runs, because refreshList discards this
        // flowData and builds a new one.
        AppContext2.setExcludedSymptoms(activity, activity.flowData.excludedSymptomIds);
        // The flag logged is the state before the toggle: true means the symptom was excluded and
        // is now shown. The symptom's name resource id is cast to Integer for the event.
        StatisticsUtil.logEvent("setting_options", (Integer) symptomInfo.get("name"), new EventParams(2, "symptom", contains));
        // Rebuilds every row so the changed check state and all backgrounds are redrawn.
        activity.refreshList();
    }

    @Override
    public final void back() {
        // A change to either option since initData triggers a restart; in every case this screen
        // then finishes.
        if (!savedOption1.equals(AppContext2.getSavedOption1(this)) || !savedOption2.equals(AppContext2.getSavedOption2(this))) {
            ActivityNavigator.restart(this);
        }
        finish();
    }

    @Override
    public final void initData() {
        // Taken once at creation, so changes made while this screen is open show up as differences
        // in back.
        savedOption1 = AppContext2.getSavedOption1(this);
        savedOption2 = AppContext2.getSavedOption2(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentViewCustom can use its root and before any view
        // in it is wired.
        binding = SympSettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        // Runs before refreshList and before any click can reach back, so the snapshot always
        // reflects the state at opening.
        initData();

        // 点击事件
        binding.backButton.setOnClickListener(new SympHeaderClickListener(this, 0));
        binding.confirmButton.setOnClickListener(new SympHeaderClickListener(this, 1));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(null);

        // On this first call adapter is still null, so refreshList creates it and attaches it to
        // the RecyclerView.
        refreshList();

        watchAdaptiveDimensions(
                new LayoutRefreshTask(this, 19)
        );
    }

    @Override
    public final void setTAG() {
        TAG = "SympSettingActivity";
    }

    /**
     * Sections are emitted in a fixed order, categoryOne through categorySix, each as one header
     * followed by its symptom rows. A single footer always closes the list, even when every
     * category is empty.
     */
    public final void refreshList() {
        // background for item
        Integer one = R.drawable.shape_bg_setting2, three = R.drawable.shape_bg_reminder_setting_top2,
                five = R.drawable.shape_bg_reminder_setting_bottom2, seven = R.color.card_background_71,
                two = 1, six = 0, type_footer = 99;

        // Reloaded from scratch each time, so the rows always reflect freshly loaded data rather
        // than the previous instance.
        flowData = new SympFlowData(this, null);
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        {
            // An empty category adds nothing, not even its header.
            if (flowData.categoryOneIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                // Row types: 1 is a section header, 0 is a symptom row and 99 is the footer; each
                // row map is keyed by "type".
                last.put("type", two);
                last.put("title", getString(R.string.type_head));
                items.add(last);
                for (int i = 0; i < flowData.categoryOneIds.size(); i++) {
                    int symptomId = (Integer) flowData.categoryOneIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    // Backgrounds give each section a rounded-card look. A lone row gets the full
                    // shape, the first of several gets the top shape, the last gets the bottom
                    // shape, and middle rows get a plain colour. With three rows this gives top,
                    // colour, bottom.
                    if (i == 0) {
                        if (i == flowData.categoryOneIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categoryOneIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    // Checked means the ",id," form is not found in the excluded list.
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    // The last argument is the section index: 0 here, then 1 to 5 in the later
                    // sections in the same order.
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 0));

                    items.add(last);
                }
            }

            if (flowData.categoryTwoIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                last.put("type", two);
                last.put("title", getString(R.string.type_body));
                items.add(last);
                for (int i = 0; i < flowData.categoryTwoIds.size(); i++) {
                    int symptomId = (Integer) flowData.categoryTwoIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    if (i == 0) {
                        if (i == flowData.categoryTwoIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categoryTwoIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 1));

                    items.add(last);
                }
            }

            if (flowData.categoryThreeIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                last.put("type", two);
                last.put("title", getString(R.string.type_cervix));
                items.add(last);
                for (int i = 0; i < flowData.categoryThreeIds.size(); i++) {
                    int symptomId = (Integer) flowData.categoryThreeIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    if (i == 0) {
                        if (i == flowData.categoryThreeIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categoryThreeIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 2));

                    items.add(last);
                }
            }

            if (flowData.categoryFourIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                last.put("type", two);
                last.put("title", getString(R.string.type_discharge));
                items.add(last);
                for (int i = 0; i < flowData.categoryFourIds.size(); i++) {
                    int symptomId = (Integer) flowData.categoryFourIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    if (i == 0) {
                        if (i == flowData.categoryFourIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categoryFourIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 3));

                    items.add(last);
                }
            }
            if (flowData.categoryFiveIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                last.put("type", two);
                last.put("title", getString(R.string.type_abdomen));
                items.add(last);
                for (int i = 0; i < flowData.categoryFiveIds.size(); i++) {
                    int symptomId = (Integer) flowData.categoryFiveIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    if (i == 0) {
                        if (i == flowData.categoryFiveIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categoryFiveIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 4));

                    items.add(last);
                }
            }
            if (flowData.categorySixIds.size() > 0) {
                HashMap<String, Object> last = new HashMap<>();
                last.put("type", two);
                last.put("title", getString(R.string.type_mood));
                items.add(last);
                for (int i = 0; i < flowData.categorySixIds.size(); i++) {
                    int symptomId = (Integer) flowData.categorySixIds.get(i);
                    HashMap<String, Object> symptomInfo = (HashMap<String, Object>) flowData.symptomInfoMap.get(symptomId);
                    last = new HashMap<>();
                    last.put("type", six);

                    if (i == 0) {
                        if (i == flowData.categorySixIds.size() - 1) {
                            last.put("bg", one);
                        } else {
                            last.put("bg", three);
                        }
                    } else if (i == flowData.categorySixIds.size() - 1) {
                        last.put("bg", five);
                    } else {
                        last.put("bg", seven);
                    }

                    last.put("title", getSymptomTitle(symptomInfo, symptomId));
                    last.put("img", symptomInfo.get("img"));
                    last.put("checked", !flowData.excludedSymptomIds.contains("," + symptomId + ","));
                    last.put("listener", new SympItemClickListener(this, symptomId, symptomInfo, 5));

                    items.add(last);
                }
            }
            HashMap<String, Object> last = new HashMap<>();
            last.put("type", type_footer);
            items.add(last);
        }
        // After the first build the adapter is reused: its item list is replaced and
        // notifyDataSetChanged redraws everything. Item animations were switched off in onCreate.
        if (adapter == null) {
            adapter = new SympSettingAdapter(this, items, 4);
            binding.recyclerView.setAdapter(adapter);
        } else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A user rename takes priority; otherwise the default name comes from the symptom's "name"
     * string resource. Returns an empty string if both lookups fail.
     */
    public final String getSymptomTitle(HashMap<String, Object> symptomInfo, int symptomId) {
        String symptom_title_name = "";
        // savedSymptomIds is read as a JSON object whose "symp_rename_list" array holds objects
        // keyed by the symptom id as a string.
        if (!flowData.savedSymptomIds.equals("")) {
            try {
                // 如果用户有修改，查找用户修改的名字
                JSONObject savedJsb = new JSONObject(flowData.savedSymptomIds);
                JSONArray arr = savedJsb.getJSONArray("symp_rename_list");

                // The first object containing this id wins, and the loop stops there.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    if (object.has("" + symptomId)) {
                        symptom_title_name = object.getString("" + symptomId);
                        break;
                    }
                }
            } catch (Exception e) {
                // Any parse or type failure is only printed, and the default name is used instead.
                e.printStackTrace();
            }
        }

        // An empty rename string also falls through to the default name.
        if (symptom_title_name.equals("")) {
            // 如果未修改，获取默认名字
            try {
                // The "name" entry is a string resource id; if it is missing or of the wrong type,
                // the exception is printed and the title stays empty.
                symptom_title_name = getString((int) symptomInfo.get("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return symptom_title_name;
    }
}
