// Base of the older medicine reminder editors (CommonSetActivity, IudSetActivity): an old-UI settings page with its action bar and the view steps the editors fill in.
package com.dralavia.periodcalendar.pill.notification;

import android.content.Context;
import android.os.Bundle;

import com.dralavia.periodcalendar.BaseSettingActivity;

public abstract class MedicineSetActivity extends BaseSettingActivity {

    /** This page, as the editors pass it on. */
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    /** Finds the page's views; the editors call it after setContentView. Shows the action bar's back arrow. */
    public void initViews() {
        initToolbar();
    }

    /** Binds the views to the loaded medicine; editors override it. */
    public void setupViews() {
    }

    /** Shows the loaded medicine again; editors override it. */
    public void refreshUi() {
    }
}
