/*
 * Orders pills so that a sub-entry sorts as its common parent pill, higher classify values come
 * first, and pills with equal classify are ordered by name with a collator for the given locale.
 */
package app.adapter;

import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillCommonSub;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PillComparator implements Comparator<Pill> {
    private final Locale locale;

    public PillComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public int compare(Pill left, Pill right) {
        if (left instanceof PillCommonSub) {
            left = ((PillCommonSub) left).getCommonPill();
        }
        if (right instanceof PillCommonSub) {
            right = ((PillCommonSub) right).getCommonPill();
        }
        if (left.getClassify() == right.getClassify()) {
            return Collator.getInstance(locale).compare(left.getName(), right.getName());
        }
        // The arguments are swapped to get descending order, so a classify 1 pill sorts before a
        // classify 0 pill.
        return Integer.valueOf(right.getClassify()).compareTo(left.getClassify());
    }
}
