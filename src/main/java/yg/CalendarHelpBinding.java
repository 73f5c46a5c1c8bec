// View binding of res/layout/calendar_help.xml: the calendar help page (legend cells, explanation buttons, FAQ items).
package yg;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.calendar.view.FaqExpandableView;

public final class CalendarHelpBinding {
    private final LinearLayout rootView;
    public final TextView backButton;
    public final ScrollView scrollView;
    public final LinearLayout legendGroupLeft;
    public final LinearLayout legendGroupRight;
    public final FrameLayout expectedPeriodCellLayout;
    public final FrameLayout actualPeriodCellLayout;
    public final FrameLayout fertileCellLayout;
    public final FrameLayout ovulationCellLayout;
    public final FrameLayout noteCellLayout;
    public final FrameLayout sexCellLayout;
    public final FrameLayout protectedSexCellLayout;
    public final FrameLayout flowCellLayout;
    public final FrameLayout pillCellLayout;
    public final FrameLayout waterCellLayout;
    public final TextView infoButton;
    public final TextView detailButton;
    public final FaqExpandableView firstRegionalFaq;
    public final FaqExpandableView secondRegionalFaq;
    public final FaqExpandableView firstGeneralFaq;
    public final FaqExpandableView secondGeneralFaq;
    public final FaqExpandableView thirdGeneralFaq;

    private CalendarHelpBinding(View view) {
        rootView = (LinearLayout) view;
        backButton = view.findViewById(R.id.back_button);
        scrollView = view.findViewById(R.id.scroll_view);
        legendGroupLeft = view.findViewById(R.id.legend_group_left);
        legendGroupRight = view.findViewById(R.id.legend_group_right);
        expectedPeriodCellLayout = view.findViewById(R.id.expected_period_cell_layout);
        actualPeriodCellLayout = view.findViewById(R.id.actual_period_cell_layout);
        fertileCellLayout = view.findViewById(R.id.fertile_cell_layout);
        ovulationCellLayout = view.findViewById(R.id.ovulation_cell_layout);
        noteCellLayout = view.findViewById(R.id.note_cell_layout);
        sexCellLayout = view.findViewById(R.id.sex_cell_layout);
        protectedSexCellLayout = view.findViewById(R.id.protected_sex_cell_layout);
        flowCellLayout = view.findViewById(R.id.flow_cell_layout);
        pillCellLayout = view.findViewById(R.id.pill_cell_layout);
        waterCellLayout = view.findViewById(R.id.water_cell_layout);
        infoButton = view.findViewById(R.id.info_button);
        detailButton = view.findViewById(R.id.detail_button);
        firstRegionalFaq = view.findViewById(R.id.first_regional_faq);
        secondRegionalFaq = view.findViewById(R.id.second_regional_faq);
        firstGeneralFaq = view.findViewById(R.id.first_general_faq);
        secondGeneralFaq = view.findViewById(R.id.second_general_faq);
        thirdGeneralFaq = view.findViewById(R.id.third_general_faq);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CalendarHelpBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.calendar_help, null, false));
    }

    public static CalendarHelpBinding bind(View view) {
        return new CalendarHelpBinding(view);
    }
}
