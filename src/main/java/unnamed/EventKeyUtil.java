// The event key of a daily-log screen's entry source ("other" when none is known).
package unnamed;

public final class EventKeyUtil {
    public static String build(String source) {
        return source == null || source.isEmpty() ? "other" : source;
    }
}
