/*
 * Gives setting screens a shared base: onCreate fills the inherited ad placement fields, shows the
 * action bar with a back arrow and a themed background, and tints the status bar on the default
 * theme. All title helpers route to setActionBarTitle, and the home arrow closes the screen.
 */
package com.dralavia.periodcalendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralavia.periodcalendar.theme.ThemeHelper;

public abstract class BaseSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adMobUnitId = "ca-app-pub-0000000000000000/0000000000";
        fbPlacementId = "000000000000000_000000000000000";
        fbPlacementId2 = "000000000000000_000000000000001";
        // Any failure while fetching or styling the action bar is only printed, so the screen
        // still opens without it; the null check keeps an action bar that was already set.
        try {
            if(actionBar==null){
                actionBar = getActionBarHelper();
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(ThemeHelper.getThemeDrawable(this, R.drawable.settting_title_background));
            actionBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 默认主题时设置状态栏颜色
        if (ThemeHelper.getThemePackageName(this).equals("")) {
            setStatusBarColor(Color.parseColor("#e16a76"));
        }
    }

    protected void setActionBarTitle(String title) {
        try {
            // If actionBar is still null, the exception is printed and the title stays unchanged.
            actionBar.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow finishes this activity instead of navigating to a parent; other items
            // fall through to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /** Shows the action bar with its back arrow (the old screens call it after setContentView). */
    protected void initToolbar() {
        if (actionBar == null) {
            actionBar = getActionBarHelper();
        }
        // Unlike onCreate, this path checks for null instead of catching exceptions.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initActionBar() {
        initToolbar();
    }

    protected void setToolbarTitle(String title) {
        setActionBarTitle(title);
    }

    protected void setHeaderTitle(String title) {
        setActionBarTitle(title);
    }
}
