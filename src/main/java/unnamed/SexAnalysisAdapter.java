// Cards of the intimacy analysis (SexAnalysisActivity): items 0 recent cycles, 1 the intimacy report, 2 the forum, 3 the frequency, 4 the "show all" row; drawn by the intimacy cards adapter, none of them editable.
package unnamed;

import android.app.Activity;

import com.dralavia.periodcalendar.adapter.IntercourseCardAdapter;

import java.util.ArrayList;

public class SexAnalysisAdapter extends IntercourseCardAdapter {
    /** The card type of each analysis item (see IntercourseCardAdapter). */
    private static final int[] CARD_TYPES = {4, 2, 5, 6, 7};

    public SexAnalysisAdapter(Activity activity, ArrayList<Integer> items, SexAnalysisData data) {
        super(activity, toCardTypes(items), data, 1);
    }

    private static ArrayList<Integer> toCardTypes(ArrayList<Integer> items) {
        ArrayList<Integer> types = new ArrayList<>();
        for (Integer item : items) {
            types.add(CARD_TYPES[item]);
        }
        return types;
    }
}
