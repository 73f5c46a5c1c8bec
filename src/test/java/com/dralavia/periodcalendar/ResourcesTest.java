package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dralavia.periodcalendar.newui.ui.calendar.CalendarHelpActivity;
import com.dralavia.periodcalendar.newui.ui.calendar.view.CalendarHelpCell;
import com.dralavia.periodcalendar.setting.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Resources the pages rest on: numeric ids keep one meaning, the help and privacy pages show their parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ResourcesTest {

    @Test
    public void numericIdsInTheCodeReadTheTextTheyMean() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(R.string.no_purchase_found), c.getString(2131887781)); // PayActivity's restore
        assertEquals(c.getString(R.string.cancel), c.getString(2131886512)); // negative buttons
        assertEquals(c.getString(R.string.tip), c.getString(2131888870)); // pill and period-error dialogs
        assertEquals(c.getString(R.string.loding), c.getString(2131887290)); // loading dialogs
        assertEquals("remove ring in 3 days", c.getString(2131886176, 3)); // the ring's plural
    }

    @Test
    public void calendarHelpDrawsTheLegendCellsWithTheirMarks() {
        Activity help = Robolectric.buildActivity(CalendarHelpActivity.class).setup().get();
        CalendarHelpCell period = (CalendarHelpCell) ((ViewGroup) help.findViewById(R.id.expected_period_cell_layout)).getChildAt(0);
        CalendarHelpCell fertile = (CalendarHelpCell) ((ViewGroup) help.findViewById(R.id.fertile_cell_layout)).getChildAt(0);
        assertNull(period.icon);
        assertNotNull(fertile.icon);
    }

    @Test
    public void weightChartAxisNamesTheUnitOfItsValues() {
        android.content.Intent weight = new android.content.Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("data_model", 0);
        Activity chart = Robolectric.buildActivity(ChartActivity.class, weight).setup().get();
        Ui.idle(500);
        // With the default unit (0) the chart draws the stored pounds unchanged.
        assertEquals("lb", ((android.widget.TextView) chart.findViewById(R.id.chart_y_unit)).getText().toString());
    }

    @Test
    public void privacyPageLeavesRoomForItsList() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().visible().get();
        Ui.idle(500);
        assertTrue(privacy.findViewById(R.id.recycler_view).getHeight() > 0);
    }
}
