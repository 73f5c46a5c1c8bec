// Month list of the new-UI period edit screen: the period calendar adapter over the shared map of edited days.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.period.PeriodCalendarAdapter;

import java.util.HashMap;

import entity.DayEvents;

public class CalendarAdapter extends PeriodCalendarAdapter {

    /** Told about each day tap; the adapter itself edits the shared map. */
    public DateClickListener dateClickListener;
    public boolean clickEnabled = true;
    public AdapterScrollHelper scrollHelper;
    public RecyclerView recyclerView;
    /** In baby-born mode one day (the birth day) is picked instead of period days. */
    public boolean babyBornMode;
    public int startYear;
    public int startMonth;

    @SuppressWarnings("unchecked")
    public CalendarAdapter(BaseActivity activity, HashMap editedPeriods, boolean babyBornMode, final PeriodEditCallback callback) {
        super(activity, false, (HashMap<Long, DayEvents>) editedPeriods, babyBornMode, new DayClickCallback() {
            @Override
            public void onClick() {
                callback.onChanged();
            }
        });
        this.babyBornMode = babyBornMode;
    }

    /** The list position of the month that holds the time. */
    public int positionOf(long time) {
        return getMonthPosition(time);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
