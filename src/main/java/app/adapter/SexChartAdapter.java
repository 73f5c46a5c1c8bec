/*
 * Shows one chart column per SexRecord, made of one of three level images and a date label.
 * onBindViewHolder picks the image from the record's level and formats the record's time with the
 * activity's locale, so the context must be a BaseActivity. A null list counts as empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.SexRecord;
import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SexChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<SexRecord> items;

    public SexChartAdapter(Context context, ArrayList<SexRecord> list) {
        this.context = context;
        this.items = list;
    }

    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChartViewHolder viewHolder = (ChartViewHolder) holder;

        ImageView high = viewHolder.getHighLevel();
        ImageView medium = viewHolder.getMediumLevel();
        ImageView low = viewHolder.getLowLevel();

        TextView dateView = viewHolder.getDate();

        SexRecord sexChart = items.get(position);

        // Level 1 shows the medium image and level 2 the high one; any other level, 0 or 3
        // included, shows the low image. An unrecorded day hides all three. Every branch sets all
        // three views, because holders are recycled.
        if (sexChart.isRecorded()) {
            switch (sexChart.getLevel()) {
                case 1:
                    high.setVisibility(View.GONE);
                    medium.setVisibility(View.VISIBLE);
                    low.setVisibility(View.GONE);
                    break;
                case 2:
                    high.setVisibility(View.VISIBLE);
                    medium.setVisibility(View.GONE);
                    low.setVisibility(View.GONE);
                    break;
                default:
                    high.setVisibility(View.GONE);
                    medium.setVisibility(View.GONE);
                    low.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            high.setVisibility(View.GONE);
            medium.setVisibility(View.GONE);
            low.setVisibility(View.GONE);
        }

        // Calendar is used only to read the day of month; the Date below formats the same instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sexChart.getTimeMillis());

        // the month is shown on the first day of each month only
        String formatStr = "dd";
        // The day of month is read in the default time zone. In an English locale, 1 March reads
        // "Mar 01" and 2 March reads "02".
        if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
            formatStr = "MMM dd";
        }

        // A new formatter is built on each bind with the activity's locale, so month abbreviations
        // follow that locale.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, ((BaseActivity) context).locale);
        Date date = new Date();
        date.setTime(sexChart.getTimeMillis());
        dateView.setText(sdf.format(date));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflating against parent without attaching keeps the layout params of the XML root;
        // RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.sex_chart_item, parent, false);
        return new ChartViewHolder(itemView);
    }

    /**
     * Static, so it keeps no reference to the adapter. It looks up its four views once per
     * inflated item.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        private ImageView low;
        private ImageView medium;
        private ImageView high;
        private TextView date;

        public ChartViewHolder(View itemView) {
            super(itemView);
            this.high = (ImageView) itemView.findViewById(R.id.high_level);
            this.medium = (ImageView) itemView.findViewById(R.id.medium_level);
            this.low = (ImageView) itemView.findViewById(R.id.low_level);
            this.date = (TextView) itemView.findViewById(R.id.date);
        }

        public TextView getDate() {
            return this.date;
        }

        public ImageView getHighLevel() {
            return this.high;
        }

        public ImageView getLowLevel() {
            return this.low;
        }

        public ImageView getMediumLevel() {
            return this.medium;
        }
    }
}
