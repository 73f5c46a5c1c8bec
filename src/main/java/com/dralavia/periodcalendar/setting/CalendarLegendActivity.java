/*
 * Shows the calendar legend and help screen. onCreate loads a style-dependent layout and then
 * calls findView, initData and initView in that order, so the fields bound in findView are set
 * before initView uses them. initView fills the two condom legend labels and, in new style when
 * the locale allows legend tips, turns the ovulation and fertile legends and two extra rows into
 * tappable entries that open message dialogs. It also inserts a water legend row at the top of the
 * container two levels above the with-condom label. Each help row logs a tracking event under the
 * page TAG and opens its own help activity, and both the back key and the toolbar home item just
 * finish the screen.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import ne.AppConfig;

import pf.ViewUtils;

import qe.AlertDialogCompat;

import util.EventTracker;

import com.dralavia.periodcalendar.report.ErrorReporter;

// ============================================================
//                  CalendarLegendActivity
//  日历图标说明 — 显示标记图例与使用帮助
// ============================================================

public class CalendarLegendActivity extends BaseSettingActivity {

    // ---- fields ----
    private TextView noCondomText;
    private TextView withCondomText;
    private TextView cannotSeeText;
    private TextView howToHideText;
    private TextView howToAdjustText;
    private TextView howToEditText;
    private TextView howToSwitchText;
    private TextView howToUseGdText;
    private TextView howToRestoreText;
    /**
     * This field and the next five are looked up only when ViewUtils.isNewStyle is true, so in
     * other styles they stay null; initView touches them only under the same check.
     */
    private TextView ovulationLegendText;
    private TextView fertileLegendText;
    private TextView startAndEndText;
    private ImageView startAndEndLine;
    private TextView changeOrDeleteText;
    private ImageView changeOrDeleteLine;
    /**
     * Looked up in every style, unlike the six fields above, because initView may hide it together
     * with the edit row.
     */
    private ImageView howToEditLine;

    // ---- methods ----

    private void back() {
        // The single exit path, shared by the back key in onKeyDown and the home item in
        // onOptionsItemSelected.
        finish();
    }

    /**
     * Shows calendar_tip_2 as plain text with one OK button and no click handler, so tapping OK
     * only closes the dialog. An exception while building or showing the dialog goes to
     * ErrorReporter and the page keeps running. The other three dialog methods follow the same
     * pattern and differ only in the string and in whether it goes through Html.fromHtml.
     */
    private void showCalendarTip2Dialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setMessage(this.getString(R.string.calendar_tip_2));
            builder.setPositiveButton(this.getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    private void showFertileTipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            // The fertile tip is parsed as HTML so its markup renders as formatting, while the two
            // calendar tips are passed as raw text.
            builder.setMessage(Html.fromHtml(this.getString(R.string.legend_fertile_tip)));
            builder.setPositiveButton(this.getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    private void showOvulationTipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setMessage(Html.fromHtml(this.getString(R.string.legend_ovulation_tip)));
            builder.setPositiveButton(this.getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    /**
     * Opened by the start-and-end row, which gets its click handler only in the new-style
     * legend-tips branch of initView.
     */
    private void showCalendarTip1Dialog() {
        try {
            AlertDialog.Builder builder = new AlertDialogCompat.DialogBuilder(this);
            builder.setMessage(this.getString(R.string.calendar_tip_1));
            builder.setPositiveButton(this.getString(R.string.ok), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(this, e);
        }
    }

    @Override
    public void setTAG() {
        // This page name is the category passed to EventTracker by every help-row click below.
        this.TAG = "日历图标说明页面";
    }

    @Override
    public void findView() {
        // Every id is passed through ViewUtils.resolveId before findViewById, in the same way
        // onCreate passes the layout through ViewUtils.resolveLayout.
        this.noCondomText = this.findViewById(ViewUtils.resolveId(this, R.id.without_condom));
        this.withCondomText = this.findViewById(ViewUtils.resolveId(this, R.id.with_condom));
        this.cannotSeeText = this.findViewById(ViewUtils.resolveId(this, R.id.can_not_see));
        this.howToHideText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_hide));
        this.howToAdjustText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_adjust));
        this.howToEditText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_edit));
        this.howToSwitchText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_switch));
        this.howToUseGdText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_use_gd));
        this.howToRestoreText = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_restore));
        this.howToEditLine = this.findViewById(ViewUtils.resolveId(this, R.id.how_to_edit_line));
        if (ViewUtils.isNewStyle(this)) {
            this.ovulationLegendText = this.findViewById(ViewUtils.resolveId(this, R.id.legend_ovulation));
            this.fertileLegendText = this.findViewById(ViewUtils.resolveId(this, R.id.legend_fertile));
            this.startAndEndText = this.findViewById(ViewUtils.resolveId(this, R.id.start_and_end));
            this.startAndEndLine = this.findViewById(ViewUtils.resolveId(this, R.id.start_and_end_line));
            this.changeOrDeleteText = this.findViewById(ViewUtils.resolveId(this, R.id.change_or_delete));
            this.changeOrDeleteLine = this.findViewById(ViewUtils.resolveId(this, R.id.change_or_delete_line));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        this.noCondomText.setText(this.getResources().getString(R.string.legend_no_condom));
        this.withCondomText.setText(this.getResources().getString(R.string.legend_with_condom));
        // Both conditions must hold. The isNewStyle check is what keeps the calls below from
        // reaching the null fields in other styles. When the block is skipped, the edit row stays
        // as laid out and the legends get no info icon and no click handler.
        if (AppConfig.showsLegendTips(this.locale) && ViewUtils.isNewStyle(this)) {
            this.howToEditText.setVisibility(View.GONE);
            this.howToEditLine.setVisibility(View.GONE);
            // setCompoundDrawablePadding takes pixels, so the gap between the text and the icon is
            // a fixed 10 px on every screen density.
            this.ovulationLegendText.setCompoundDrawablePadding(10);
            this.fertileLegendText.setCompoundDrawablePadding(10);
            // The arguments are left, top, right and bottom, so icon_info is drawn to the right of
            // the text at its intrinsic size.
            this.ovulationLegendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_info, 0);
            this.fertileLegendText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_info, 0);
            this.ovulationLegendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOvulationTipDialog();
                }
            });
            this.fertileLegendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFertileTipDialog();
                }
            });
            // These two rows and their divider lines are made visible here, and they open calendar
            // tip 1 and tip 2.
            this.startAndEndText.setVisibility(View.VISIBLE);
            this.startAndEndLine.setVisibility(View.VISIBLE);
            this.changeOrDeleteText.setVisibility(View.VISIBLE);
            this.changeOrDeleteLine.setVisibility(View.VISIBLE);
            this.startAndEndText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendarTip1Dialog();
                }
            });
            this.changeOrDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCalendarTip2Dialog();
                }
            });
        }
        // Walks two levels up from withCondomText. The water row is added only if both parents
        // exist, and the cast below requires the grandparent to be a ViewGroup.
        ViewParent temp1 = this.withCondomText.getParent();
        if (temp1 != null) {
            ViewParent temp2 = temp1.getParent();
            if (temp2 != null) {
                View v = null;
                // RTL locales, as judged by AppConfig.isRtlLocale, get the ldrtl_ layout variant
                // and all others get the default one.
                if (AppConfig.isRtlLocale(this.locale)) {
                    // Inflating with a null root drops the layout_* attributes of the inflated
                    // root, so addView gives the row the container's default layout params.
                    v = LayoutInflater.from(this).inflate(R.layout.ldrtl_legend_water_item, null);
                } else {
                    v = LayoutInflater.from(this).inflate(R.layout.legend_water_item, null);
                }
                // Converts 15 dp to pixels. At density 2.0 this is 30 px; at density 1.5 it is
                // 22.5, which the int cast truncates to 22. Only horizontal padding is applied.
                int padding = (int) (15 * this.getResources().getDisplayMetrics().density);
                v.setPadding(padding, 0, padding, 0);
                // The text colour depends on the style: a darker grey in new style and a lighter
                // grey otherwise.
                if (ViewUtils.isNewStyle(this)) {
                    ((TextView) v.findViewById(R.id.water_text)).setTextColor(Color.parseColor("#4d4d4d"));
                } else {
                    ((TextView) v.findViewById(R.id.water_text)).setTextColor(Color.parseColor("#666666"));
                }
                ((ViewGroup) temp2).addView(v, 0);
            }
        }
        // Inside these anonymous listeners, CalendarLegendActivity.this is needed because plain
        // this refers to the listener. Each handler logs the event first and then starts its help
        // activity.
        this.cannotSeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听： 没看到怀孕期
                 *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "为什么看不到受孕期", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowToSeeActivity.class);
                startActivity(intent);
            }
        });
        this.howToHideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何隐藏排卵日
                 *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何隐藏排卵日", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowToHideActivity.class);
                startActivity(intent);
            }
        });
        this.howToAdjustText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何调整排卵日
                    *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何调整排卵日", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowToAdjustActivity.class);
                startActivity(intent);
            }
        });
        // The listener is attached even when the new-style branch set this row to GONE, and a GONE
        // view receives no taps.
        this.howToEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何修改经期
                     *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何修改经期", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowToEditActivity.class);
                startActivity(intent);
            }
        });
        this.howToSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何换手机
                     *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何更换手机", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowSwitchActivity.class);
                startActivity(intent);
            }
        });
        this.howToUseGdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何使用gd
                    *    监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何使用gd", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowToUseGDActivity.class);
                startActivity(intent);
            }
        });
        this.howToRestoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 监听：如何恢复数据
                    *   监听设置 */
                EventTracker.getInstance().trackEvent(CalendarLegendActivity.this, TAG, "如何恢复数据", "");
                Intent intent = new Intent(CalendarLegendActivity.this, HowRestoreActivity.class);
                // Only the restore row passes an extra, the int "type" with value 2.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        // The title is set last, after every view has been configured.
        this.setTitle(this.getString(R.string.legend));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id goes through ViewUtils.resolveLayout. The three calls after it must stay
        // in this order, because initView dereferences the fields that findView assigns.
        this.setContentViewCustom(ViewUtils.resolveLayout(this, R.layout.calendar_legend));
        this.findView();
        this.initData();
        this.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it only finishes the screen, and any other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up/home item behaves exactly like the back key.
            case android.R.id.home:
                this.back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
