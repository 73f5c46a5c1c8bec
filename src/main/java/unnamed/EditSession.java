// State shared while the period edit screen is open: days touched in this session, dropped when it closes.
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class EditSession {

    public static final Set<Long> touchedDays = new HashSet<>();

    public static void clear() {
        touchedDays.clear();
    }
}
