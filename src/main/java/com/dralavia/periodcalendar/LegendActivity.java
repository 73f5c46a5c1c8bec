/*
 * Shows a static legend screen. onCreate inflates a themed layout (a mirrored variant for
 * right-to-left locales), then runs initData, initListeners and setupViews in that order.
 * setupViews sets the title and fills two labels, and the back key finishes the activity.
 */
package com.dralavia.periodcalendar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.theme.ThemeHelper;

public class LegendActivity extends BaseSettingActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The locale comes from the base class, and both branches go through ThemeHelper so a
		// themed version of the layout can be used.
		if (AppSettings.isRtl(locale)) {
            setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.ldrtl_legend));
        } else {
            setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.legend));
        }

		initData();
		initListeners();
        // This runs after setContentView, because its findViewById lookups need the inflated
        // layout.
        setupViews();
    }
	
	public void initData() {}

    public void setupViews() {
        setActionBarTitle(getString(R.string.legend));

        // IDs pass through the same theme mapping as the layout inflated in onCreate.
        TextView legend_no_condom_sv = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.without_condom));
        legend_no_condom_sv.setText(this.getResources().getString(R.string.legend_no_condom));

        TextView legend_condom_sv = (TextView) findViewById(ThemeHelper.getThemeId(this, R.id.with_condom));
        legend_condom_sv.setText(this.getResources().getString(R.string.legend_with_condom));
    }

	public void initListeners() {}

	private void closeActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the superclass never handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void initPageName() {
		// This sets the inherited pageName field for the base class.
		pageName = "帮助页面";
	}

}
