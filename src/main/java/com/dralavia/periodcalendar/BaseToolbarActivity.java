// Base of the old-UI pickers with a title bar: a title and a navigation icon that leaves the screen.
package com.dralavia.periodcalendar;

import androidx.appcompat.app.ActionBar;

public class BaseToolbarActivity extends ToolbarActivity {

    /** Shows the action bar with the given navigation icon and title. */
    public void initToolbar(int navigationIconRes, String title) {
        setTitle(title);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(navigationIconRes);
        }
    }
}
