// The old UI's report: its pages (temperature and weight charts, fertile windows, notes timeline) side by side in a pager; a chart page stops the pager's swiping while a finger is on the chart.
package com.dralavia.periodcalendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralavia.periodcalendar.fragment.report.FertileFragment;
import com.dralavia.periodcalendar.fragment.report.TemperatureFragment;
import com.dralavia.periodcalendar.fragment.report.TimelineFragment;
import com.dralavia.periodcalendar.fragment.report.WeightFragment;
import com.dralavia.periodcalendar.view.PCViewPager;

public class ReportActivity extends BaseActivity {

    /** The report pages; the chart fragments switch its swiping off and on. */
    public PCViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The report pages' dialogs read the app locale from the settings holder.
        com.dralavia.periodcalendar.utils.AppSettings.getInstance().locale = locale;
        // The fertility page reads the loaded periods (app.core.DateUtils.periodList).
        app.core.DateUtils.getPeriods(this);
        TemperatureFragment temperature = new TemperatureFragment();
        temperature.setActivity(this);
        WeightFragment weight = new WeightFragment();
        weight.setActivity(this);
        FertileFragment fertile = new FertileFragment();
        fertile.setActivity(this);
        TimelineFragment timeline = new TimelineFragment();
        timeline.setActivity(this);
        final Fragment[] pages = {temperature, weight, fertile, timeline};
        viewPager = findViewById(R.id.report_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
    }
}
