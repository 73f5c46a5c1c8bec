// Collection helper: a list's elements as a set.
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtil {
    public static Set toSet(Collection items) {
        return new LinkedHashSet(items);
    }

    public static java.util.List toList(Collection items) {
        return new java.util.ArrayList(items);
    }
}
