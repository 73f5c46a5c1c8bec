// Order of the pills in the reminder list: contraceptives first, then by when they were added.
package unnamed;

import com.dralavia.periodcalendar.pill.Pill;

import java.util.Comparator;

public final class PillComparator implements Comparator<Object> {
    private final Object owner;
    private final int which;

    public PillComparator(Object owner, int which) {
        this.owner = owner;
        this.which = which;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Pill a = (Pill) o1;
        Pill b = (Pill) o2;
        boolean ca = a.getClassify() == 1;
        boolean cb = b.getClassify() == 1;
        if (ca != cb) {
            return ca ? -1 : 1;
        }
        return Long.compare(a.getId(), b.getId());
    }
}
