// Membership test over any Iterable.
package unnamed;

public class IterableUtils {

    public static boolean contains(Iterable<?> items, Object value) {
        if (items == null) {
            return false;
        }
        for (Object item : items) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
