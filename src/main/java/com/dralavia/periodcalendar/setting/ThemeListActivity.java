/*
 * Shows a grid of three fixed skins and sends each tap either to a preview screen or to the store
 * listing for that skin. The grid adapter shares the skins list, which loadSkins refills on every
 * resume so the selected mark follows the theme stored through ThemeHelper. An installed skin, or
 * the entry with an empty package name, opens ThemePreviewActivity for a result. When that screen
 * returns RESULT_OK, this screen passes RESULT_OK to its own caller and finishes. A skin that is
 * not installed leads to a store intent, and a dialog plus an error report follow if no app can
 * handle it.
 */
package com.dralavia.periodcalendar.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.ThemeAdapter;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.dialog.AlertDialogHelper;
import com.dralavia.periodcalendar.model.SkinItem;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import util2.AppUtils;
import com.dralavia.periodcalendar.utils.MarketIntents;

import java.util.ArrayList;

public class ThemeListActivity extends BaseSettingActivity {
    private GridView skinGrid;

    private ArrayList<SkinItem> skins;
    private ThemeAdapter skinAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme);
        initViews();
        initAdapter();
        // initAdapter must run before onResume, because loadSkins writes into the list that
        // initAdapter creates.
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSkins();
    }

    public void initViews() {
        skinGrid = (GridView) findViewById(R.id.skin_grid);
    }

    public void initAdapter() {
        skins = new ArrayList<>();
        skinAdapter = new ThemeAdapter(this, skins);
        skinGrid.setAdapter(skinAdapter);
    }

    public void initListeners() {
        initActionBar();
        setActionBarTitle(getString(R.string.theme));

        skinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes skins directly, which matches the grid because the adapter
                // is built on the same list.
                SkinItem skin = skins.get(position);

                // The empty-package entry skips the install check; any other skin opens the
                // preview only when its package is installed on the device.
                if (skin.getPackageName().equals("")
                        || AppUtils.isPackageInstalled(ThemeListActivity.this, skin.getPackageName())) {
                    // Builds the analytics label, e.g.
                    // "com.dralavia.periodcalendar.skin.holo.blue" becomes ".holo.blue" and the
                    // built-in skin gives "".
                    String name = skin.getPackageName().replace("com.dralavia.periodcalendar.skin", "");
                    AnalyticsTracker.getInstance().trackEventWithTracker(ThemeListActivity.this, pageName, "点击皮肤", name, null);
                    Intent intent = new Intent(ThemeListActivity.this, ThemePreviewActivity.class);
                    // ThemePreviewActivity reads this value back under the same "package_name"
                    // key.
                    intent.putExtra("package_name", skin.getPackageName());
                    // Started for a result so that a successful apply can also close this screen
                    // through onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    AnalyticsTracker.getInstance().trackEventWithTracker(ThemeListActivity.this, pageName, "跳转商店下载皮肤", "", null);
                    // The skin's package name becomes the id value of the store details link.
                    String uri = "http://play.google.com/store/apps/details?id=" + skin.getPackageName();
                    try {
                        startActivity(MarketIntents.createMarketIntent(ThemeListActivity.this,
                                uri));
                    } catch (ActivityNotFoundException e) {
                        showNoGooglePlayDialog();
                        ErrorReporter.getInstance().reportError(ThemeListActivity.this, e);
                    }
                }
            }
        });
    }

    private void loadSkins() {
        // Cleared so that each resume rebuilds the three entries instead of adding more.
        skins.clear();

        String currentSkinPackageName = ThemeHelper.getThemePackageName(this);

        SkinItem skin = new SkinItem();
        skin.setPackageName("com.dralavia.periodcalendar.skin.holo.blue");
        // An entry is marked selected only when the stored package name equals its own, so an
        // unrecognised stored name leaves no entry selected.
        skin.setSelected(currentSkinPackageName.equals("com.dralavia.periodcalendar.skin.holo.blue"));
        skin.setPreviewRes(R.drawable.holo_blue);
        skin.setPriceText(getString(R.string.free));
        skins.add(skin);

        skin = new SkinItem();
        skin.setPackageName("com.dralavia.periodcalendar.skin.holo.green");
        skin.setSelected(currentSkinPackageName.equals("com.dralavia.periodcalendar.skin.holo.green"));
        skin.setPreviewRes(R.drawable.holo_green);
        skin.setPriceText(getString(R.string.purchase));
        skins.add(skin);

        skin = new SkinItem();
        // This third entry has an empty package name and, unlike the other two, gets no price
        // text.
        skin.setPackageName("");
        skin.setSelected(currentSkinPackageName.equals(""));
        skin.setPreviewRes(R.drawable.preview);
        skins.add(skin);

        skinAdapter.notifyDataSetChanged();
    }

    private void showNoGooglePlayDialog() {
        AlertDialogHelper.Builder builder = new AlertDialogHelper.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.no_google_play_tip));
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored; the preview is the only screen started for a result here.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setPageName() {
        pageName = "主题列表页面";
    }
}
