/*
 * Supplies list rows for PeriodCompat records in one of three layouts chosen by viewType. Type 1
 * builds a row holding a LogItemPeriodView bar whose shape depends on pregnancy and menses length,
 * and shows an arrow when the list is editable. Types 2 and 3 show formatted start and end dates,
 * and type 3 also shows a day count. For these types each call inflates a fresh view, using the
 * skin layouts when the theme is not the default, and any other viewType just returns convertView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.view.LogItemPeriodView;

import java.util.ArrayList;
import java.util.Locale;

import app.backup2.LanguageUtils;
import app.core.DateUtils;
import app.core.PeriodCalculator;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;

public class PeriodLogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PeriodCompat> periods;
    private PeriodCalculator helper;
    /**
     * Passed to every LogItemPeriodView built in type 1 rows.
     */
    private int highlightIndex;
    private boolean editable;
    private boolean useSkin = false;

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public ArrayList<PeriodCompat> getPeriods() {
        return this.periods;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private int viewType;
    private Locale locale;

    public PeriodLogAdapter(Context context, PeriodCalculator helper, ArrayList<PeriodCompat> periods, int viewType) {
        this.context = context;
        this.locale = context.getResources().getConfiguration().locale;
        this.helper = helper;
        this.periods = periods;
        this.viewType = viewType;
        // The theme is read only here, so a later theme change takes effect only with a new
        // adapter.
        this.useSkin = !ThemeResources.isDefaultTheme(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHighlightIndex(int highlightIndex) {
        this.highlightIndex = highlightIndex;
    }

    public void setPeriods(ArrayList<PeriodCompat> periods) {
        this.periods = periods;
    }

    /** Cycle length (days) the old report's log rows are scaled to. */
    private int cycleLength = 28;

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    @Override
    public int getCount() {
        return this.periods.size();
    }

    @Override
    public Object getItem(int i) {
        return this.periods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The menses start value serves as the row id.
        return this.periods.get(i).getMenses_start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A position past the end of the held list switches this adapter to the shared
        // DateUtils.periodList before the read.
        if (this.periods.size() <= position) {
            this.periods = DateUtils.periodList;
        }
        PeriodCompat period = this.periods.get(position);
        // Absolute menses length, used as the bar length minus one and as the day offset of the
        // type 2 end date.
        int abs = Math.abs(period.getMensesLengthSafe(true));
        int type = this.viewType;
        if (type == 1) {
            if (this.useSkin) {
                view = ThemeResources.inflateLayout(this.context, R.layout.log_list_item_96_skin);
            } else {
                view = ThemeResources.inflateLayout(this.context, R.layout.log_list_item_96);
            }
            TextView startText = (TextView) view.findViewById(R.id.menses_start);
            TextView length = (TextView) view.findViewById(R.id.length);
            LinearLayout periodBar = (LinearLayout) view.findViewById(R.id.item_period_view);
            final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);

            // Every part starts hidden, and each case reveals only the parts it uses.
            arrow.setVisibility(View.GONE);
            length.setVisibility(View.GONE);
            periodBar.setVisibility(View.GONE);
            startText.setVisibility(View.GONE);
            if (isEditable()) {
                arrow.setVisibility(View.VISIBLE);
            }
            try {
                if (this.useSkin) {
                    arrow.setImageDrawable(ThemeResources.getDrawable2(this.context, R.drawable.button_next_arrow));
                }
            } catch (Exception e) {
                CrashReporter.getInstance().recordException2(this.context, e);
            }

            boolean pregnant = period.getPregnant();
            if (period.isPregnancy()) {
                // A pregnancy record whose menses length is Integer.MAX_VALUE shows the pregnant
                // label and a bar built with a fixed 4. Its length text is blank for the first row
                // while the settings report pregnancy; otherwise it shows period_length with its
                // day label.
                if (period.getMensesLengthSafe(true) == Integer.MAX_VALUE) {
                    length.setVisibility(View.VISIBLE);
                    length.setText("");
                    if (SettingsUtils.isPregnant(context) && position == 0) {
                        length.setText("");
                    } else {
                        int period_length = period.getPeriod_length();
                        length.setText(period_length + " " + LanguageUtils.getDayLabel(period_length, context));
                    }
                    startText.setVisibility(View.VISIBLE);
                    startText.setText(context.getString(R.string.pregnant));
                    periodBar.addView(new LogItemPeriodView(this.context, 4, period.getPeriod_length(), -1, period.getMenses_start(), pregnant, highlightIndex));
                } else {
                    periodBar.setVisibility(View.VISIBLE);
                    length.setVisibility(View.GONE);
                    periodBar.addView(new LogItemPeriodView(this.context, abs + 1, period.getPeriod_length(), -1, period.getMenses_start(), pregnant, highlightIndex));
                }
            } else {
                periodBar.setVisibility(View.VISIBLE);
                // For a non-pregnancy bar, the fourth argument is -2 for the first row and 0 for
                // every later row.
                periodBar.addView(new LogItemPeriodView(this.context, abs + 1, period.getPeriod_length(), position == 0 ? -2 : 0, period.getMenses_start(), pregnant, highlightIndex));
            }
        } else if (type != 2 && type != 3) {
            view = convertView;
        } else {
            if (this.useSkin) {
                view = ThemeResources.inflateLayout(this.context, R.layout.log_list_item_skin);
            } else {
                view = ThemeResources.inflateLayout(this.context, R.layout.log_list_item);
            }
            TextView startText = (TextView) view.findViewById(R.id.menses_start);
            TextView endText = (TextView) view.findViewById(R.id.menses_end);
            TextView lengthText = (TextView) view.findViewById(R.id.period_length);
            startText.setText(this.helper.formatDate(this.context, period.getMenses_start(), this.locale));
            // Type 2: the end date is the start plus abs days, and the length column is hidden.
            if (this.viewType == 2) {
                lengthText.setVisibility(View.GONE);
                lengthText.setText("/");
                endText.setText(this.helper.formatDate(this.context, this.helper.addDays(period.getMenses_start(), abs), this.locale));
                return view;
            }
            lengthText.setVisibility(View.VISIBLE);
            // Type 3 counts both ends: a period_length of 4 shows 5, and the end date is the start
            // plus 4 days.
            lengthText.setText("" + (period.getPeriod_length() + 1));
            endText.setText(this.helper.formatDate(this.context, this.helper.addDays(period.getMenses_start(), period.getPeriod_length()), this.locale));
        }
        return view;
    }

    @Override
    public boolean isEnabled(int i) {
        // Rows are clickable only in the editable type 1 layout.
        if (!isEditable() || this.viewType != 1) {
            return false;
        }
        return true;
    }
}
