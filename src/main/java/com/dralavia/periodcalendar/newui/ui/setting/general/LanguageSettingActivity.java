/*
 * Shows a language list with one row per entry of PluralText.getLanguages(), framed by three type 1
 * rows above and three below, all handed to a LanguageAdapter. initData converts the stored
 * language setting into the list position that the adapter receives as selectedIndex. onCreate
 * also passes along whether the "FormFloatWindow" extra was set. Going back only finishes, without
 * setting a result.
 */
package com.dralavia.periodcalendar.newui.ui.setting.general;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DimensionHandler;
import unnamed.LanguageUtil;
import unnamed.PluralText;
import unnamed.StringBuilderUtil;
import unnamed.BaseActivity2;
import unnamed.ActivitySettingBinding;
import unnamed.ClickListener2;
import unnamed.LanguageAdapter;

public class LanguageSettingActivity extends BaseActivity2 {

    public static final int DEFAULT_TYPE = 0;
    /**
     * A list position, not the stored setting value; initData does the conversion.
     */
    public int selectedIndex;

    public boolean fromFloatWindow;

    public ActivitySettingBinding binding;

    public LanguageSettingActivity() {
        this.fromFloatWindow = false;
    }

    @Override
    public final void initData() {
        // Stored -1 falls back to the system locale's index. Otherwise the list has an extra slot
        // at 15: stored 38 moves into it, stored 15 and above move one later (20 becomes 21), and
        // lower values stay as they are. The 38 check must come before the >= 15 check, or 38
        // would become 39.
        int index = LanguageUtil.getLanguageSetting(this);
        if (index == -1) {
            index = PluralText.getLanguageIndex(PluralText.getSystemLocale());
        } else if(index == 38) {
            index = 15;
        } else if (index >= 15) {
            index++;
        }
        selectedIndex = index;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData and the adapter construction so the adapter receives it. A missing
        // extra gives false.
        fromFloatWindow = getIntent().getBooleanExtra("FormFloatWindow", false);

        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.root, true);
        initData();

        binding.backButton.setOnClickListener(new ClickListener2(this, 17));
        binding.titleView.setText(getString(R.string.setting_language_title));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(null);

        ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
        HashMap<String, Object> prefixItem = new HashMap<>();
        prefixItem.put("type", 1);
        itemList.add(prefixItem);

        HashMap<String, Object> spaceItem = new HashMap<>();
        spaceItem.put("type", 1);
        itemList.add(spaceItem);

        HashMap<String, Object> secondPrefixItem = new HashMap<>();
        secondPrefixItem.put("type", 1);
        itemList.add(secondPrefixItem);

        // putEntries is given the "type" key with DEFAULT_TYPE and the "index" key with the loop
        // index. Language rows therefore use a different type value from the type 1 framing rows.
        for (int index = 0; index < PluralText.getLanguages().length; index++) {
            HashMap<String, Object> languageItem = new HashMap<>();
            StringBuilderUtil.putEntries("type", DEFAULT_TYPE, index, "index", languageItem);

            // The first row gets the top background, the last gets the bottom one, and the rest
            // get the middle colour. With only one language the first branch wins.
            if (index == 0) {
                languageItem.put("bg", R.drawable.shape_bg_reminder_setting_top2);
            } else if (index == PluralText.getLanguages().length - 1) {
                languageItem.put("bg", R.drawable.shape_bg_reminder_setting_bottom2);
            } else {
                languageItem.put("bg", R.color.card_background_71);
            }

            itemList.add(languageItem);
        }

        HashMap<String, Object> languageSettingPrefix = new HashMap<>();
        languageSettingPrefix.put("type", 1);
        itemList.add(languageSettingPrefix);

        HashMap<String, Object> categoryItem = new HashMap<>();
        categoryItem.put("type", 1);
        itemList.add(categoryItem);

        HashMap<String, Object> dummyItem3 = new HashMap<>();
        dummyItem3.put("type", 1);
        itemList.add(dummyItem3);


        binding.recyclerView.setAdapter(new LanguageAdapter(LanguageSettingActivity.this, itemList, selectedIndex, fromFloatWindow));
        watchAdaptiveDimensions(new DimensionHandler(this, 27));
    }

    @Override
    public final void setTAG() {
        TAG = "LanguageSettingActivity";
    }

    @Override
    public final void onBack() {
        // Unlike GeneralSettingActivity, no result is set before finishing.
        finish();
    }
}
