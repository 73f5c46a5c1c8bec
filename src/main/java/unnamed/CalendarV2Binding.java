// View binding of res/layout/calendar_v2.xml: the new-UI calendar tab (title bar, schedule layout, day detail panel).
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleLayout;

public final class CalendarV2Binding {
    public final LinearLayout root;
    public final ScheduleLayout scheduleLayout;
    /** The month pager (view/calendar/month/MonthCalendarView). */
    public final View monthCalendarView;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final LinearLayout backTodayLayout;
    public final View todayMark;
    public final TextView detailDateText;
    public final TextView detailCycleText;
    public final ComposeView detailHeaderCompose;
    public final ComposeView detailContentCompose;
    public final TextView detailItem1;
    public final TextView detailItem2;
    public final TextView detailItem3;
    public final TextView detailItem4;
    public final TextView detailItem5;
    public final TextView detailItem6;
    public final TextView detailItem7;
    public final TextView detailItem8;
    public final TextView detailItem9;
    public final TextView detailItem10;
    public final TextView detailItem11;
    public final TextView detailItem12;
    public final TextView detailItem13;
    public final TextView detailItem14;
    public final TextView detailItem15;
    public final TextView detailItem16;
    public final TextView detailItem17;
    public final TextView detailItem18;
    public final TextView detailItem19;
    public final TextView detailItem20;
    public final TextView detailItem21;
    public final TextView detailItem22;
    public final LinearLayout sectionContent1;
    public final LinearLayout sectionContent2;
    public final LinearLayout sectionContent3;
    public final LinearLayout sectionContent4;
    public final LinearLayout sectionContent5;
    public final LinearLayout sectionContent6;
    public final View sectionPlaceholder1a;
    public final View sectionPlaceholder1b;
    public final View sectionPlaceholder1c;
    public final View sectionPlaceholder2a;
    public final View sectionPlaceholder2b;
    public final View sectionPlaceholder2c;
    public final View sectionPlaceholder3a;
    public final View sectionPlaceholder3b;
    public final View sectionPlaceholder3c;
    public final View sectionPlaceholder4a;
    public final View sectionPlaceholder4b;
    public final View sectionPlaceholder4c;
    public final View sectionPlaceholder5a;
    public final View sectionPlaceholder5b;
    public final View sectionPlaceholder5c;
    public final View sectionPlaceholder6a;
    public final View sectionPlaceholder6b;
    public final View sectionPlaceholder6c;
    public final TextView moreEntry;

    private CalendarV2Binding(View view) {
        root = (LinearLayout) view;
        scheduleLayout = view.findViewById(R.id.schedule_layout);
        monthCalendarView = view.findViewById(R.id.month_calendar_view);
        scrollView = view.findViewById(R.id.scroll_view);
        titleText = view.findViewById(R.id.title_text);
        backTodayLayout = view.findViewById(R.id.back_today_layout);
        todayMark = view.findViewById(R.id.today_mark);
        detailDateText = view.findViewById(R.id.detail_date_text);
        detailCycleText = view.findViewById(R.id.detail_cycle_text);
        detailHeaderCompose = view.findViewById(R.id.detail_header_compose);
        detailContentCompose = view.findViewById(R.id.detail_content_compose);
        detailItem1 = view.findViewById(R.id.detail_item_1);
        detailItem2 = view.findViewById(R.id.detail_item_2);
        detailItem3 = view.findViewById(R.id.detail_item_3);
        detailItem4 = view.findViewById(R.id.detail_item_4);
        detailItem5 = view.findViewById(R.id.detail_item_5);
        detailItem6 = view.findViewById(R.id.detail_item_6);
        detailItem7 = view.findViewById(R.id.detail_item_7);
        detailItem8 = view.findViewById(R.id.detail_item_8);
        detailItem9 = view.findViewById(R.id.detail_item_9);
        detailItem10 = view.findViewById(R.id.detail_item_10);
        detailItem11 = view.findViewById(R.id.detail_item_11);
        detailItem12 = view.findViewById(R.id.detail_item_12);
        detailItem13 = view.findViewById(R.id.detail_item_13);
        detailItem14 = view.findViewById(R.id.detail_item_14);
        detailItem15 = view.findViewById(R.id.detail_item_15);
        detailItem16 = view.findViewById(R.id.detail_item_16);
        detailItem17 = view.findViewById(R.id.detail_item_17);
        detailItem18 = view.findViewById(R.id.detail_item_18);
        detailItem19 = view.findViewById(R.id.detail_item_19);
        detailItem20 = view.findViewById(R.id.detail_item_20);
        detailItem21 = view.findViewById(R.id.detail_item_21);
        detailItem22 = view.findViewById(R.id.detail_item_22);
        sectionContent1 = view.findViewById(R.id.section_content_1);
        sectionContent2 = view.findViewById(R.id.section_content_2);
        sectionContent3 = view.findViewById(R.id.section_content_3);
        sectionContent4 = view.findViewById(R.id.section_content_4);
        sectionContent5 = view.findViewById(R.id.section_content_5);
        sectionContent6 = view.findViewById(R.id.section_content_6);
        sectionPlaceholder1a = view.findViewById(R.id.section_placeholder_1a);
        sectionPlaceholder1b = view.findViewById(R.id.section_placeholder_1b);
        sectionPlaceholder1c = view.findViewById(R.id.section_placeholder_1c);
        sectionPlaceholder2a = view.findViewById(R.id.section_placeholder_2a);
        sectionPlaceholder2b = view.findViewById(R.id.section_placeholder_2b);
        sectionPlaceholder2c = view.findViewById(R.id.section_placeholder_2c);
        sectionPlaceholder3a = view.findViewById(R.id.section_placeholder_3a);
        sectionPlaceholder3b = view.findViewById(R.id.section_placeholder_3b);
        sectionPlaceholder3c = view.findViewById(R.id.section_placeholder_3c);
        sectionPlaceholder4a = view.findViewById(R.id.section_placeholder_4a);
        sectionPlaceholder4b = view.findViewById(R.id.section_placeholder_4b);
        sectionPlaceholder4c = view.findViewById(R.id.section_placeholder_4c);
        sectionPlaceholder5a = view.findViewById(R.id.section_placeholder_5a);
        sectionPlaceholder5b = view.findViewById(R.id.section_placeholder_5b);
        sectionPlaceholder5c = view.findViewById(R.id.section_placeholder_5c);
        sectionPlaceholder6a = view.findViewById(R.id.section_placeholder_6a);
        sectionPlaceholder6b = view.findViewById(R.id.section_placeholder_6b);
        sectionPlaceholder6c = view.findViewById(R.id.section_placeholder_6c);
        moreEntry = view.findViewById(R.id.more_entry);
        for (View child : new View[] {
                scheduleLayout, monthCalendarView, scrollView, titleText, backTodayLayout, todayMark, detailDateText,
                detailCycleText, detailHeaderCompose, detailContentCompose, detailItem1, detailItem2, detailItem3,
                detailItem4, detailItem5, detailItem6, detailItem7, detailItem8, detailItem9,
                detailItem10, detailItem11, detailItem12, detailItem13, detailItem14, detailItem15,
                detailItem16, detailItem17, detailItem18, detailItem19, detailItem20, detailItem21,
                detailItem22, sectionContent1, sectionContent2, sectionContent3, sectionContent4, sectionContent5,
                sectionContent6, sectionPlaceholder1a, sectionPlaceholder1b, sectionPlaceholder1c, sectionPlaceholder2a, sectionPlaceholder2b,
                sectionPlaceholder2c, sectionPlaceholder3a, sectionPlaceholder3b, sectionPlaceholder3c, sectionPlaceholder4a, sectionPlaceholder4b,
                sectionPlaceholder4c, sectionPlaceholder5a, sectionPlaceholder5b, sectionPlaceholder5c, sectionPlaceholder6a, sectionPlaceholder6b,
                sectionPlaceholder6c, moreEntry,
        }) {
            if (child == null) {
                throw new NullPointerException("Missing required view in calendar_v2");
            }
        }
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static CalendarV2Binding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.calendar_v2, parent, false));
    }

    public static CalendarV2Binding bind(View view) {
        return new CalendarV2Binding(view);
    }
}
