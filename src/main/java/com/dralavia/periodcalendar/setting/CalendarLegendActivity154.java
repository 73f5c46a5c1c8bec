/*
 * Shows the calendar legend screen and routes taps on its help rows either to separate explanation
 * activities or to small tip dialogs. onCreate inflates the layout and then runs initViews,
 * initData and initListeners in that order; the listeners depend on the fields initViews fills.
 * The ovulation, fertile, start/end and edit/delete views are looked up only when
 * ViewUtils.isNewStyle is true, and initListeners touches them only under that same check. Each
 * tap logs an analytics event carrying pageName before it opens a screen or a dialog.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ToolbarActivity;
import qe.AlertDialogCompat;
import pf.ViewUtils;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class CalendarLegendActivity154 extends ToolbarActivity {

    //为什么看不到受孕期
    private TextView canNotSeeText;
    //怎么隐藏排卵期
    private TextView howToHideText;
    //怎么调整排卵期
    private TextView howToAdjustText;
    /**
     * Row for the edit-period help; it is hidden together with its divider howToEditLine when
     * legend tips are enabled.
     */
    private TextView howToEditText;
    private ImageView howToEditLine;
    //如何更换手机
    private TextView howToSwitchText;
    /**
     * Rows for the GD usage help and the data restore help, each opening its own activity.
     */
    private TextView howToUseGdText;
    private TextView howToRestoreText;

    /**
     * Legend rows that gain an info icon and a tap-to-tip dialog when legend tips are enabled.
     */
    private TextView legendOvulationText;
    private TextView legendFertileText;
    /**
     * Entries for the start/end and change/delete tips, with their divider lines; they are made
     * visible only when legend tips are enabled.
     */
    private TextView startAndEndText;
    private ImageView startAndEndLine;
    private TextView changeOrDeleteText;
    private ImageView changeOrDeleteLine;

    //无保护性行为
    private TextView withoutCondomText;
    /**
     * Label for intercourse with a condom, filled next to withoutCondomText in initListeners.
     */
    private TextView withCondomText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById finds nothing until the
        // layout is inflated.
        setContentView(R.layout.calendar_legend);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        setupViews();
        // Every lookup in this method first passes the id through ViewUtils.resolveId and then
        // calls findViewById.
        withoutCondomText = findViewById(ViewUtils.resolveId(this, R.id.without_condom));
        withCondomText = findViewById(ViewUtils.resolveId(this, R.id.with_condom));


        canNotSeeText = findViewById(ViewUtils.resolveId(this, R.id.can_not_see));
        howToHideText = findViewById(ViewUtils.resolveId(this, R.id.how_to_hide));
        howToAdjustText = findViewById(ViewUtils.resolveId(this, R.id.how_to_adjust));
        howToEditText = findViewById(ViewUtils.resolveId(this, R.id.how_to_edit));
        howToSwitchText = findViewById(ViewUtils.resolveId(this, R.id.how_to_switch));
        howToUseGdText = findViewById(ViewUtils.resolveId(this, R.id.how_to_use_gd));
        howToRestoreText = findViewById(ViewUtils.resolveId(this, R.id.how_to_restore));
        howToEditLine = findViewById(ViewUtils.resolveId(this, R.id.how_to_edit_line));
        // These six fields are assigned only on the new-style path, so they stay null otherwise
        // and must not be used without the same check.
        if(ViewUtils.isNewStyle(this)){
            legendOvulationText = findViewById(ViewUtils.resolveId(this, R.id.legend_ovulation));
            legendFertileText = findViewById(ViewUtils.resolveId(this, R.id.legend_fertile));
            startAndEndText = findViewById(ViewUtils.resolveId(this, R.id.start_and_end));
            startAndEndLine = findViewById(ViewUtils.resolveId(this, R.id.start_and_end_line));
            changeOrDeleteText = findViewById(ViewUtils.resolveId(this, R.id.change_or_delete));
            changeOrDeleteLine = findViewById(ViewUtils.resolveId(this, R.id.change_or_delete_line));
        }
    }

    public void initListeners() {
        // When the locale has a non-empty language, each label is legend_intimate, a space and the
        // lower-cased condom note, for example legend_intimate + " " +
        // notelist_no_condom.toLowerCase(). When the language is empty, fixed Turkish literals are
        // used instead.
        if (!locale.getLanguage().equals("")) {
            withoutCondomText.setText(
                    getString(R.string.legend_intimate)
                            + " " + getString(R.string.notelist_no_condom).toLowerCase());
            withCondomText.setText(getString(R.string.legend_intimate) + " " + getString(R.string.notelist_with_condom).toLowerCase());
        } else {
            withoutCondomText.setText("Kondomsuz cinsel ilişki");
            withCondomText.setText("Kondomlu cinsel ilişki");
        }

        // The tip features need both AppConfig.showsLegendTips for the current locale and the new
        // style. The isNewStyle half is what keeps the fields that may be null from being
        // dereferenced below.
        if (ne.AppConfig.showsLegendTips(locale)
                && ViewUtils.isNewStyle(this)) {
            //隐藏如何修改经期及其分隔线
            howToEditText.setVisibility(View.GONE);
            howToEditLine.setVisibility(View.GONE);
            //排卵期、受孕期加上提示图标
            legendOvulationText.setCompoundDrawablePadding(10);
            legendFertileText.setCompoundDrawablePadding(10);
            // The info icon goes in the right drawable slot; 0 in the other slots means no
            // drawable there, and the padding of 10 set above is the pixel gap between text and
            // icon.
            legendOvulationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_info, 0);
            legendFertileText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_info, 0);
            // Tapping either legend row opens its explanation dialog instead of a new screen.
            legendOvulationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOvulationTip();
                }
            });
            legendFertileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFertileTip();
                }
            });
            //显示开始/结束和修改/删除经期的提示入口
            startAndEndText.setVisibility(View.VISIBLE);
            startAndEndLine.setVisibility(View.VISIBLE);
            changeOrDeleteText.setVisibility(View.VISIBLE);
            changeOrDeleteLine.setVisibility(View.VISIBLE);
            // These two entries open plain-text tip dialogs rather than activities.
            startAndEndText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStartEndTip();
                }
            });
            changeOrDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDeleteTip();
                }
            });
        }
        // The remaining rows are wired whatever the style or locale: each logs an event under
        // pageName with its own label, then starts its explanation activity with this screen as
        // the context.
        canNotSeeText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "为什么看不到受孕期", "", null);
                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowToSeeActivity.class);
                startActivity(intent);
            }
        });

        howToHideText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "如何隐藏排卵日", "", null);
                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowToHideActivity.class);
                startActivity(intent);
            }
        });

        howToAdjustText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "如何调整排卵日", "", null);
                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowToAdjustActivity.class);
                startActivity(intent);
            }
        });

        // This listener is set even when the row was hidden above; a view set to GONE cannot be
        // tapped, so it never fires in that case.
        howToEditText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "如何修改经期", "", null);

                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowToEditActivity.class);
                startActivity(intent);

            }
        });

        howToSwitchText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "如何更换手机", "", null);

                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowSwitchActivity.class);
                startActivity(intent);
            }
        });

        howToUseGdText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "", "", null);

                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowToUseGDActivity.class);
                startActivity(intent);
            }
        });

        howToRestoreText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //统计
                AnalyticsTracker
                        .getInstance()
                        .logEvent(CalendarLegendActivity154.this,
                                pageName,
                                "如何恢复数据", "", null);

                Intent intent = new Intent(CalendarLegendActivity154.this,
                        HowRestoreActivity.class);
                // Only this entry passes an extra, under the key type with the value 2.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });


        // The title is set last, after every listener is in place.
        setTitle(getString(R.string.legend));
    }

    /**
     * 显示排卵日提示框
     */
    private void showOvulationTip(){
        // The event is logged with an empty first label and pageName in fourth place, the reverse
        // of the row listeners. Then a one-button dialog shows legend_ovulation_tip parsed as
        // HTML. Any exception while logging, building or showing is sent to ErrorReporter rather
        // than crashing the screen.
        try {
            AnalyticsTracker
                    .getInstance()
                    .logEvent(CalendarLegendActivity154.this,
                            "",
                            "新用户排卵期提示", pageName, null);
            AlertDialogCompat.DialogBuilder build = new AlertDialogCompat.DialogBuilder(CalendarLegendActivity154.this);
            // Html.fromHtml lets this string resource carry markup; the start/end and edit/delete
            // tips use plain text instead.
            build.setMessage(Html.fromHtml(getString(R.string.legend_ovulation_tip)));
            // The OK button is given no listener of its own.
            build.setPositiveButton(getString(R.string.ok), null);
            build.create();
            build.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(CalendarLegendActivity154.this, e);
        }
    }

    /**
     * 显示易孕期提示框
     */
    private void showFertileTip(){
        // Same flow as the ovulation tip, using the fertile event label and legend_fertile_tip
        // parsed as HTML.
        try {
            AnalyticsTracker
                    .getInstance()
                    .logEvent(CalendarLegendActivity154.this,
                            "",
                            "新用户受孕期提示", pageName, null);
            AlertDialogCompat.DialogBuilder build = new AlertDialogCompat.DialogBuilder(CalendarLegendActivity154.this);
            build.setMessage(Html.fromHtml(getString(R.string.legend_fertile_tip)));
            build.setPositiveButton(getString(R.string.ok), null);
            build.create();
            build.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(CalendarLegendActivity154.this, e);
        }
    }

    /**
     * 显示怎么开始结束经期提示框
     */
    private void showStartEndTip(){
        // Same flow again, but calendar_tip_1 is set as plain text without HTML parsing.
        try {
            AnalyticsTracker
                    .getInstance()
                    .logEvent(CalendarLegendActivity154.this,
                            "",
                            "如何开始或结束经期", pageName, null);
            AlertDialogCompat.DialogBuilder build = new AlertDialogCompat.DialogBuilder(CalendarLegendActivity154.this);
            build.setMessage(getString(R.string.calendar_tip_1));
            build.setPositiveButton(getString(R.string.ok), null);
            build.create();
            build.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(CalendarLegendActivity154.this, e);
        }
    }

    /**
     * 显示编辑删除经期提示框
     */
    private void showEditDeleteTip(){
        // Same flow as the start/end tip, with calendar_tip_2 as the plain-text message.
        try {
            AnalyticsTracker
                    .getInstance()
                    .logEvent(CalendarLegendActivity154.this,
                            "",
                            "如何编辑和删除经期", pageName, null);
            AlertDialogCompat.DialogBuilder build = new AlertDialogCompat.DialogBuilder(CalendarLegendActivity154.this);
            build.setMessage(getString(R.string.calendar_tip_2));
            build.setPositiveButton(getString(R.string.ok), null);
            build.create();
            build.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(CalendarLegendActivity154.this, e);
        }
    }

    public void initPageName() {
        // pageName is passed into every analytics event in this class, either as the page argument
        // or as the fourth argument in the tip dialogs.
        pageName = "日历图标说明页面";
    }

    /**
     * Has no body; onCreate still calls it between initViews and initListeners.
     */
    public void initData() {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home (up) button closes the screen through finishActivity, the same path
            // as the back key.
            case android.R.id.home:
                finishActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and sent to finishActivity; returning true stops the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishActivity() {
        // A single exit point shared by the up button and the back key.
        finish();
    }

}
