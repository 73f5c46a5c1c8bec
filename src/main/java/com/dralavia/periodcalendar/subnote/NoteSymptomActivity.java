/*
 * Shows a selectable list of symptoms for one calendar day and writes the chosen symptoms back
 * into that day's note when the screen is left. onCreate configures the RecyclerView, reads the
 * day's Cell from the launching intent, and then flattens the symptom categories in SymptomData
 * into header and item rows for SymptomAdapter2. The adapter and this activity share one
 * SymptomData, and saveSymptoms reads its selectedSymptoms and symptomOrder. Leaving through the
 * toolbar home button, the done menu item or the hardware back key always goes through
 * saveSymptoms, which stores the note, returns the result to the caller and finishes.
 */
package com.dralavia.periodcalendar.subnote;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SymptomAdapter2;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.SymptomData;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteSymptomActivity extends BaseSettingActivity {
    private SymptomAdapter2 symptomAdapter;
    /**
     * Each row is a map whose "type" key picks the row kind: 3 for the single leading row, 1 for a
     * section header that carries a "title" string resource id, and 2 for a symptom row that
     * carries an "id"; SymptomAdapter2 receives this list unchanged.
     */
    private ArrayList<HashMap<String, Integer>> symptomItems;
    private RecyclerView symptomRecycler;
    /**
     * Read from the launching intent; saveSymptoms reaches the note both through this field and
     * through symptomData.cell.
     */
    private Cell cell;
    /**
     * Supplies the per-category id lists used to build the rows, the selectedSymptoms map of id to
     * degree, the symptomOrder list, and the cell whose note is saved.
     */
    private SymptomData symptomData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_symptom);
        screenTracked = true;
        // The order matters: initSymptomList needs symptomRecycler from initRecycler to attach the
        // adapter, and it needs cell from loadCell to build SymptomData.
        initRecycler();
        loadCell();
        initSymptomList();
    }

    public void initRecycler() {
        symptomRecycler = (RecyclerView) findViewById(R.id.symp_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        symptomRecycler.setLayoutManager(layoutManager);
        // With no item animator, rows change in place without RecyclerView's default change
        // animation.
        symptomRecycler.setItemAnimator(null);

    }

    public void loadCell() {
        // getSerializableExtra returns null when the intent has no "cell" extra.
        cell = (Cell) getIntent().getSerializableExtra("cell");
    }

    public void initSymptomList() {
        setActionBarTitle(getString(R.string.add_symptom_title));
        symptomData = new SymptomData(this, cell);
        symptomItems = new ArrayList<>();

        // The type-3 row is always added first, even when every category list is empty, and it has
        // no title or id.
        HashMap<String, Integer> menu = new HashMap<>();
        menu.put("type", 3);
        symptomItems.add(menu);

        // Each category adds a header only when its list is non-empty, followed by one type-2 row
        // per id. For example, two recent ids, no head ids and one body id give: type 3, recent
        // header, id, id, body header, id. Categories always appear in this order: recent, head,
        // body, cervix, fluid, abdomen, mental.
        for (int i = 0; i < symptomData.recentSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.recent);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.recentSymptoms.get(i));
            symptomItems.add(menu);
        }
        for (int i = 0; i < symptomData.headSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_head);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.headSymptoms.get(i));
            symptomItems.add(menu);
        }
        for (int i = 0; i < symptomData.bodySymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_body);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.bodySymptoms.get(i));
            symptomItems.add(menu);
        }

        for (int i = 0; i < symptomData.cervixSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_cervix);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.cervixSymptoms.get(i));
            symptomItems.add(menu);
        }

        for (int i = 0; i < symptomData.fluidSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_fluid);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.fluidSymptoms.get(i));
            symptomItems.add(menu);
        }

        for (int i = 0; i < symptomData.abdomenSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_abdomen);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.abdomenSymptoms.get(i));
            symptomItems.add(menu);
        }

        for (int i = 0; i < symptomData.mentalSymptoms.size(); i++) {
            if (i == 0) {
                menu = new HashMap<>();
                menu.put("type", 1);
                menu.put("title", com.dralavia.periodcalendar.R.string.symp_body_mental);
                symptomItems.add(menu);
            }
            menu = new HashMap<>();
            menu.put("type", 2);
            menu.put("id", symptomData.mentalSymptoms.get(i));
            symptomItems.add(menu);
        }
        // The adapter gets the same SymptomData instance, so what the user picks ends up in the
        // object that saveSymptoms reads.
        symptomAdapter = new SymptomAdapter2(this, symptomItems, symptomData);
        symptomRecycler.setAdapter(symptomAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu resource supplies the R.id.menu_done item handled below.
        getMenuInflater().inflate(com.dralavia.periodcalendar.R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both toolbar exits save and return true, so the default up navigation does not also run;
        // saveSymptoms finishes the activity itself.
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsTracker.getInstance().trackEventWithTracker(this, "保存", "actionbar—back", screenName, null);
                saveSymptoms();
                return true;
            case R.id.menu_done:
                AnalyticsTracker.getInstance().trackEventWithTracker(this, "保存", "actionbar—done", screenName, null);
                saveSymptoms();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Encodes the selections into the note's symptom string, keeps note levels 1 to 5 and the
     * "n:level" marker in step with symptom ids 51 to 55, stores the symptom order, saves the
     * note, and returns the key note fields to the caller.
     */
    public void saveSymptoms() {
        // Each flag records whether the matching id from 51 to 55 is among the selections; the
        // flags that stay false have their levels cleared after the loop.
        boolean p1 = false;
        boolean p2 = false;
        boolean p3 = false;
        boolean p4 = false;
        boolean p5 = false;

        // Built as "id:degree#" per selection in the iteration order of selectedSymptoms; for
        // example, selections 3→1 and 51→2 could give "3:1#51:2#". An empty selection leaves it
        // empty.
        String symptom = "";
        int numSymptoms = 0;
        for (int id : symptomData.selectedSymptoms.keySet()) {
            int degree = symptomData.selectedSymptoms.get(id);
            // Symptoms 51-55 also carry a level on the note, tracked by the "n:level" last-input marker
            switch (id) {
                case 51:
                    symptomData.cell.getNote().setCmLevel1(degree);
                    // The marker is rewritten only when it already points at this category. For
                    // example, a marker of "1:2" with id 51 now at degree 3 becomes "1:3", while a
                    // marker of "2:1" stays untouched.
                    if (symptomData.cell.getNote().getLastCMInput().startsWith("1:")) {
                        symptomData.cell.getNote().setLastCMInput("1:" + degree);
                    }
                    p1 = true;
                    break;
                case 52:
                    symptomData.cell.getNote().setCmLevel2(degree);
                    if (symptomData.cell.getNote().getLastCMInput().startsWith("2:")) {
                        symptomData.cell.getNote().setLastCMInput("2:" + degree);
                    }
                    p2 = true;
                    break;
                case 53:
                    symptomData.cell.getNote().setCmLevel3(degree);
                    if (symptomData.cell.getNote().getLastCMInput().startsWith("3:")) {
                        symptomData.cell.getNote().setLastCMInput("3:" + degree);
                    }
                    p3 = true;
                    break;
                case 54:
                    symptomData.cell.getNote().setCmLevel4(degree);
                    if (symptomData.cell.getNote().getLastCMInput().startsWith("4:")) {
                        symptomData.cell.getNote().setLastCMInput("4:" + degree);
                    }
                    p4 = true;
                    break;
                case 55:
                    symptomData.cell.getNote().setCmLevel5(degree);
                    if (symptomData.cell.getNote().getLastCMInput().startsWith("5:")) {
                        symptomData.cell.getNote().setLastCMInput("5:" + degree);
                    }
                    p5 = true;
                    break;
            }
            symptom += "" + id + ":" + degree + "#";
            numSymptoms++;
        }

        // Unselected categories drop to level 0. If the marker pointed at one of them,
        // updateLastInput picks the first category that still has a level. A later block can
        // correct an earlier pick: if 1 and 2 are both unselected, the first recompute may choose
        // "2:x" from the old level 2, and the p2 block then clears it and recomputes again.
        if (!p1) {
            symptomData.cell.getNote().setCmLevel1(0);
            if (symptomData.cell.getNote().getLastCMInput().startsWith("1:")) {
                updateLastInput();
            }
        }
        if (!p2) {
            symptomData.cell.getNote().setCmLevel2(0);
            if (symptomData.cell.getNote().getLastCMInput().startsWith("2:")) {
                updateLastInput();
            }
        }
        if (!p3) {
            symptomData.cell.getNote().setCmLevel3(0);
            if (symptomData.cell.getNote().getLastCMInput().startsWith("3:")) {
                updateLastInput();
            }
        }
        if (!p4) {
            symptomData.cell.getNote().setCmLevel4(0);
            if (symptomData.cell.getNote().getLastCMInput().startsWith("4:")) {
                updateLastInput();
            }
        }
        if (!p5) {
            symptomData.cell.getNote().setCmLevel5(0);
            if (symptomData.cell.getNote().getLastCMInput().startsWith("5:")) {
                updateLastInput();
            }
        }

        // Joined with a trailing comma; for example, [5, 2, 9] becomes "5,2,9,".
        String order = "";
        for (int i = 0; i < symptomData.symptomOrder.size(); i++) {
            order += symptomData.symptomOrder.get(i) + ",";
        }
        AppSettings.setSymptomOrder(this, order);

        // Runs only when the note had no symptoms before this save and at least one symptom is
        // selected. This check must come before setSymptoms below, which overwrites the value
        // being tested.
        if (TextUtils.isEmpty(cell.getNote().getSymptoms()) && numSymptoms > 0 && !TextUtils.isEmpty(symptom)) {
            AnalyticsTracker.getInstance().trackEventWithTracker(this, "症状输入界面", "单次输入症状个数", numSymptoms + "", null);
            String s = "";
            for (int id : symptomData.selectedSymptoms.keySet()) {
                s += id + ",";
                AnalyticsTracker.getInstance().trackEventWithTracker(this, "症状输入界面", "单个症状排名", id
                        + "", null);
            }
            AnalyticsTracker.getInstance().trackEventWithTracker(this, "症状输入界面", "单次输入症状", s + "", null);
        }

        // The note is saved before the result is built, so the caller gets values that match what
        // was stored; "_id" carries the note's modify time.
        Intent intent = new Intent();
        symptomData.cell.getNote().setSymptoms(symptom);
        AppSettings.DateUtils.saveNote(this, AppSettings.noteDao, symptomData.cell.getNote());
        intent.putExtra("cervicalFluid", symptomData.cell.getNote().getCervicalFluid());
        intent.putExtra("lastCMInput", symptomData.cell.getNote().getLastCMInput());
        intent.putExtra("date", symptomData.cell.getNote().getDate());
        intent.putExtra("_id", symptomData.cell.getNote().getModifyTime());
        intent.putExtra("symptom", symptom);
        // setResult has to come before finish so the caller receives RESULT_OK with these extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    // Points the last-input marker at the first category that still has a level set, or "0:0" if none
    private void updateLastInput() {
        if (symptomData.cell.getNote().getCmLevel1() == 1) {
            symptomData.cell.getNote().setLastCMInput("1:1");
        } else if (symptomData.cell.getNote().getCmLevel1() == 2) {
            symptomData.cell.getNote().setLastCMInput("1:2");
        } else if (symptomData.cell.getNote().getCmLevel1() == 3) {
            symptomData.cell.getNote().setLastCMInput("1:3");
        } else if (symptomData.cell.getNote().getCmLevel1() == 4) {
            symptomData.cell.getNote().setLastCMInput("1:4");
        } else if (symptomData.cell.getNote().getCmLevel2() == 1) {
            symptomData.cell.getNote().setLastCMInput("2:1");
        } else if (symptomData.cell.getNote().getCmLevel2() == 2) {
            symptomData.cell.getNote().setLastCMInput("2:2");
        } else if (symptomData.cell.getNote().getCmLevel2() == 3) {
            symptomData.cell.getNote().setLastCMInput("2:3");
        } else if (symptomData.cell.getNote().getCmLevel2() == 4) {
            symptomData.cell.getNote().setLastCMInput("2:4");
        } else if (symptomData.cell.getNote().getCmLevel3() == 1) {
            symptomData.cell.getNote().setLastCMInput("3:1");
        } else if (symptomData.cell.getNote().getCmLevel3() == 2) {
            symptomData.cell.getNote().setLastCMInput("3:2");
        } else if (symptomData.cell.getNote().getCmLevel3() == 3) {
            symptomData.cell.getNote().setLastCMInput("3:3");
        } else if (symptomData.cell.getNote().getCmLevel3() == 4) {
            symptomData.cell.getNote().setLastCMInput("3:4");
        } else if (symptomData.cell.getNote().getCmLevel4() == 1) {
            symptomData.cell.getNote().setLastCMInput("4:1");
        } else if (symptomData.cell.getNote().getCmLevel4() == 2) {
            symptomData.cell.getNote().setLastCMInput("4:2");
        } else if (symptomData.cell.getNote().getCmLevel4() == 3) {
            symptomData.cell.getNote().setLastCMInput("4:3");
        } else if (symptomData.cell.getNote().getCmLevel4() == 4) {
            symptomData.cell.getNote().setLastCMInput("4:4");
        } else if (symptomData.cell.getNote().getCmLevel5() == 1) {
            symptomData.cell.getNote().setLastCMInput("5:1");
        } else if (symptomData.cell.getNote().getCmLevel5() == 2) {
            symptomData.cell.getNote().setLastCMInput("5:2");
        } else if (symptomData.cell.getNote().getCmLevel5() == 3) {
            symptomData.cell.getNote().setLastCMInput("5:3");
        } else if (symptomData.cell.getNote().getCmLevel5() == 4) {
            symptomData.cell.getNote().setLastCMInput("5:4");
        } else if (symptomData.cell.getNote().getCmLevel6() == 1) {
            symptomData.cell.getNote().setLastCMInput("6:1");
        } else if (symptomData.cell.getNote().getCmLevel6() == 2) {
            symptomData.cell.getNote().setLastCMInput("6:2");
        } else if (symptomData.cell.getNote().getCmLevel6() == 3) {
            symptomData.cell.getNote().setLastCMInput("6:3");
        } else if (symptomData.cell.getNote().getCmLevel6() == 4) {
            symptomData.cell.getNote().setLastCMInput("6:4");
        } else if (symptomData.cell.getNote().getCmLevel7() == 1) {
            symptomData.cell.getNote().setLastCMInput("7:1");
        } else if (symptomData.cell.getNote().getCmLevel7() == 2) {
            symptomData.cell.getNote().setLastCMInput("7:2");
        } else if (symptomData.cell.getNote().getCmLevel7() == 3) {
            symptomData.cell.getNote().setLastCMInput("7:3");
        } else if (symptomData.cell.getNote().getCmLevel7() == 4) {
            symptomData.cell.getNote().setLastCMInput("7:4");
        } else if (symptomData.cell.getNote().getCmLevel8() == 1) {
            symptomData.cell.getNote().setLastCMInput("8:1");
        } else if (symptomData.cell.getNote().getCmLevel8() == 2) {
            symptomData.cell.getNote().setLastCMInput("8:2");
        } else if (symptomData.cell.getNote().getCmLevel8() == 3) {
            symptomData.cell.getNote().setLastCMInput("8:3");
        } else if (symptomData.cell.getNote().getCmLevel8() == 4) {
            symptomData.cell.getNote().setLastCMInput("8:4");
        } else {
            symptomData.cell.getNote().setLastCMInput("0:0");
        }
    }

    @Override
    public void onDestroy() {
        // Asks the runtime to collect garbage before the base teardown; this is only a request and
        // may be ignored.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the default back handling does not finish the activity
        // without a result; saveSymptoms saves, sets the result and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsTracker.getInstance().trackEventWithTracker(this, "保存", "key-back", screenName, null);
            saveSymptoms();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setScreenName() {
        // This value is passed as the label in the analytics events sent on each exit.
        screenName = "添加症状页面";
    }

}
