// Links the month pager's listeners to the calendar tab fragment they report to.
package gj;

import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2;

public class CalendarHost {
    public final CalendarFragmentV2 fragment;

    public CalendarHost(CalendarFragmentV2 fragment) {
        this.fragment = fragment;
    }
}
