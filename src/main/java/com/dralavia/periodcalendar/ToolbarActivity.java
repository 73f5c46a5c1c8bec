// Base of the old-UI screens with a title bar: title, close icon, and back through back().
package com.dralavia.periodcalendar;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

public class ToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenName();
        setPageTitle();
    }

    /** Sets screenName for the analytics events; screens override it. */
    public void initScreenName() {
    }

    /** Looks the screen's views up once its layout is set; screens override it and call it themselves. */
    public void initViews() {
    }

    /** Names the page for the logs; screens override it. */
    public void setPageTitle() {
    }

    /** Shows the action bar with a back arrow. */
    public void setupViews() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Title, bar colour and the navigation icon of the action bar. */
    public void initToolbar(String title, int colorRes, int navigationIconRes) {
        setTitle(title);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(navigationIconRes);
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorRes)));
        }
    }

    /** Leaves the screen; screens with unsaved edits override it. */
    public void back() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
