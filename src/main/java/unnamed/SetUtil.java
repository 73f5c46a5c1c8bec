// Set helper: the union of a set and further elements, in first-seen order.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetUtil {
    public static Set union(Set first, Iterable second) {
        Set result = new LinkedHashSet(first);
        for (Object item : second) {
            result.add(item);
        }
        return result;
    }
}
