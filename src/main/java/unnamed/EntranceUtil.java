// The event label of where a daily-log screen was entered from.
package unnamed;

public final class EntranceUtil {
    public static String describe(String entrance) {
        return entrance == null || entrance.isEmpty() ? "other" : entrance;
    }
}
