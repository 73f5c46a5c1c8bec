/*
 * Builds a help screen that explains the calendar's cell markers and answers common questions.
 * onCreate inflates the view binding in findView before initView reads it, so that order must
 * hold. initView sizes the two legend groups, fills each legend slot with one sample
 * CalendarHelpCell, and wires the back, info and detail buttons behind the shared mOnButtonClicked
 * guard. It also fills the expandable FAQ entries, hiding the two regional ones for locales
 * LocaleUtil does not support. When an entry expands, ensureViewVisible scrolls the page so that
 * its answer comes into view.
 */
package com.dralavia.periodcalendar.newui.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.base.BaseNewActivity;
import com.dralavia.periodcalendar.newui.ui.calendar.view.CalendarHelpCell;
import com.dralavia.periodcalendar.newui.ui.calendar.view.FaqExpandableView;

import app.backup2.ScreenUtils;
import jh.HelpDetailDialog;
import jh.HelpInfoDialog;
import wg.LocaleUtil;
import yg.CalendarHelpBinding;

public class CalendarHelpActivity extends BaseNewActivity {
    /**
     * Set by findView and read by every later step, so it is null until onCreate has called
     * findView.
     */
    private CalendarHelpBinding binding;

    @Override
    public void setTAG() {
        TAG = "CalendarHelpActivity";
    }

    /**
     * Launches this screen as a new activity from any Context the caller passes in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CalendarHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateStatusBar();
        // Must run before initView, which dereferences binding throughout.
        findView();
        initData();
        initView();
    }

    @Override
    public void findView() {
        // Inflates the layout and installs its root through the base class's setContentViewCustom
        // instead of setContentView.
        binding = CalendarHelpBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.getRoot());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while the shared click flag is set, so a tap arriving during
                // another button's action does nothing; enableBtn is called before finishing.
                if (mOnButtonClicked) {
                    return;
                }
                enableBtn();
                finish();
            }
        });



        // Each legend group gets at least the screen width minus the dp_100 dimension, e.g. a 1080
        // px screen with a 300 px dimension gives 780 px.
        int cellWidth = ScreenUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.dp_100);
        binding.legendGroupLeft.setMinimumWidth(cellWidth);
        binding.legendGroupRight.setMinimumWidth(cellWidth);

        // Clearing each slot before adding keeps exactly one sample cell per slot even if initView
        // runs again.
        binding.expectedPeriodCellLayout.removeAllViews();
        binding.expectedPeriodCellLayout.addView(new CalendarHelpCell(this, 1, 0, false, "19", "4"));
        binding.actualPeriodCellLayout.removeAllViews();
        binding.actualPeriodCellLayout.addView(new CalendarHelpCell(this, 2, 0, false, "19", "4"));
        binding.fertileCellLayout.removeAllViews();
        binding.fertileCellLayout.addView(new CalendarHelpCell(this, 3, R.drawable.ic_calendar_cell_fertile, false, "2", "10"));
        binding.ovulationCellLayout.removeAllViews();
        binding.ovulationCellLayout.addView(new CalendarHelpCell(this, 3, R.drawable.ic_calendar_cell_ovulation, false, "2", "10"));
        binding.noteCellLayout.removeAllViews();
        binding.noteCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_note, true, "1", "9"));
        binding.sexCellLayout.removeAllViews();
        binding.sexCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_sex, false, "1", "9"));
        binding.protectedSexCellLayout.removeAllViews();
        binding.protectedSexCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_sex_protect, false, "1", "9"));
        binding.flowCellLayout.removeAllViews();
        binding.flowCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_flow, false, "1", "9"));
        binding.pillCellLayout.removeAllViews();
        binding.pillCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_pill, false, "1", "9"));
        binding.waterCellLayout.removeAllViews();
        binding.waterCellLayout.addView(new CalendarHelpCell(this, 0, R.drawable.ic_calendar_cell_water, false, "1", "9"));

        // Uses the same click guard as the back button and opens a fresh info dialog on every
        // accepted tap.
        binding.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                enableBtn();
                HelpInfoDialog helpInfoDialog = new HelpInfoDialog(CalendarHelpActivity.this);
                helpInfoDialog.show();
            }
        });


        // Same guard pattern as the info button, but opens the detail dialog.
        binding.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClicked) {
                    return;
                }
                enableBtn();
                HelpDetailDialog helpDetailDialog = new HelpDetailDialog(CalendarHelpActivity.this);
                helpDetailDialog.show();
            }
        });


        // Each FAQ entry passes itself to ensureViewVisible from its expand callback, so the
        // scroll target is always the entry that just opened.
        binding.firstRegionalFaq.setContent(getString(R.string.help_regional1_q),
                getString(R.string.help_regional1_a), new FaqExpandableView.OnFaqAnswerListener() {
                    @Override
                    public void onExpanded() {
                        ensureViewVisible(binding.firstRegionalFaq);
                    }
                });
        binding.secondRegionalFaq.setContent(getString(R.string.help_regional2_q),
                getString(R.string.help_regional2_a), new FaqExpandableView.OnFaqAnswerListener() {
                    @Override
                    public void onExpanded() {
                        ensureViewVisible(binding.secondRegionalFaq);
                    }
                });
        // These two entries are only shown for some locales
        if (LocaleUtil.isSupportedLocale(locale)) {
            // Content was already set above, so only visibility changes here; unsupported locales
            // hide both regional entries with GONE, which also removes their space from the
            // layout.
            binding.firstRegionalFaq.setVisibility(View.VISIBLE);
            binding.secondRegionalFaq.setVisibility(View.VISIBLE);
        } else {
            binding.firstRegionalFaq.setVisibility(View.GONE);
            binding.secondRegionalFaq.setVisibility(View.GONE);
        }
        // The first answer fills its format arguments with four localized words, then appends a
        // second paragraph after a blank line.
        binding.firstGeneralFaq.setContent(getString(R.string.help_general1_q),
                getString(R.string.help_general1_a,
                        getString(R.string.help_word_period),
                        getString(R.string.help_word_fertile),
                        getString(R.string.help_word_ovulation),
                        getString(R.string.help_word_chance))
                        + "\n\n" + getString(R.string.help_general1_a2),
                new FaqExpandableView.OnFaqAnswerListener() {
                    @Override
                    public void onExpanded() {
                        ensureViewVisible(binding.firstGeneralFaq);
                    }
                });
        // Uses only three of the shared words, so its format string must not expect a fourth
        // argument.
        binding.secondGeneralFaq.setContent(getString(R.string.help_general2_q),
                getString(R.string.help_general2_a,
                        getString(R.string.help_word_period),
                        getString(R.string.help_word_fertile),
                        getString(R.string.help_word_ovulation)),
                new FaqExpandableView.OnFaqAnswerListener() {
                    @Override
                    public void onExpanded() {
                        ensureViewVisible(binding.secondGeneralFaq);
                    }
                });
        binding.thirdGeneralFaq.setContent(getString(R.string.help_general3_q),
                getString(R.string.help_general3_a),
                new FaqExpandableView.OnFaqAnswerListener() {
                    @Override
                    public void onExpanded() {
                        ensureViewVisible(binding.thirdGeneralFaq);
                    }
                });
    }


    // Scrolls down after a short delay so the bottom edge of the given view is on screen
    private void ensureViewVisible(final View anchor) {
        // A Handler built without arguments posts to the current thread's looper, here the main
        // thread. The 300 ms delay gives the expanded answer time to lay out before its bottom
        // edge is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls only when the view's bottom lies below the visible area. For example,
                // with scrollY 200, height 1000 and bottom 1500, 1200 < 1500, so it scrolls to 500
                // and the bottom then sits exactly at the screen's lower edge. It never scrolls
                // up.
                if (binding.scrollView.getScrollY() + binding.scrollView.getMeasuredHeight() < anchor.getBottom()) {
                    binding.scrollView.smoothScrollTo(0, anchor.getBottom() - binding.scrollView.getMeasuredHeight());
                }
            }
        }, 300);
    }
}
