/*
 * Shows a legend screen: onCreate picks a right-to-left or left-to-right layout from the inherited
 * locale, then fills its labels with text. The layout must be set before setupViews and
 * setupLegendLabels run, because setupLegendLabels looks up views by ids resolved through
 * ResourceHelper. The back key closes the screen.
 */
package com.dralavia.periodcalendar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.resource.ResourceHelper;

public class LegendActivity154 extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every view id looked up in setupLegendLabels, or findViewById
        // returns null and setText throws.
        if (AppSettings.isRtl(locale)) {
            setContentView(R.layout.ldrtl_legend);
        } else {
            setContentView(R.layout.legend);
        }
        this.setupViews();
        this.setupExtras();
        this.setupLegendLabels();
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    public void setupLegendLabels() {
        this.setTitle(getString(R.string.legend));
        TextView t = (TextView) this.findViewById(ResourceHelper.resolveId(this, R.id.without_condom));
        t.setText(getResources().getString(R.string.legend_no_condom));
        t = (TextView) this.findViewById(ResourceHelper.resolveId(this, R.id.with_condom));
        t.setText(getResources().getString(R.string.legend_with_condom));

        // The three IUD labels are filled only when the locale tag equals the empty string;
        // otherwise they keep the layout's own text. Each label reads the IUD string, " - ", then
        // the state string.
        if (ResourceHelper.getLocaleTag(this).equals("")) {
            t = (TextView) this.findViewById(ResourceHelper.resolveId(this, R.id.iud_check));
            t.setText(getResources().getString(R.string.iud) + " - " + getResources().getString(R.string.string_checked));
            t = (TextView) this.findViewById(ResourceHelper.resolveId(this, R.id.iud_insert));
            t.setText(getResources().getString(R.string.iud) + " - " + getResources().getString(R.string.inserted));
            t = (TextView) this.findViewById(ResourceHelper.resolveId(this, R.id.iud_remove));
            t.setText(getResources().getString(R.string.iud) + " - " + getResources().getString(R.string.removed));
        }
    }

    public void setupExtras() {
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity directly and reports the key as consumed; every other key
        // goes to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setPageTitle() {
        // Sets a fixed page name for this screen.
        pageName = "帮助页面";
    }
}
