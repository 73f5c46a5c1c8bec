// Helpers of the daily-log symptom screen: one-entry row maps and the cervical-fluid code check.
package unnamed;

import com.dralavia.periodcalendar.model.Cell;

import java.util.HashMap;

public final class EntryUtil {
    public static HashMap mapOf(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /** The note's last cervical-fluid input ("kind:value", "0:0" for none) is of the given kind, e.g. "2:". */
    public static boolean hasFluidPrefix(Cell cell, String prefix) {
        String code = cell.getNote().getLastCMInput();
        return code != null && code.startsWith(prefix);
    }
}
