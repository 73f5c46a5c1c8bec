// Reads a pill reminder's notification id: 20000000 + the pill id, plus 10000 times the reminder time slot.
package unnamed;

public final class AlarmHelper {

    /** The reminder time slot (0-4) the notification id carries, or -1 when it is no pill reminder id. */
    public static int getTimeIndex(int notificationId, int pillId) {
        int rest = notificationId - 20000000 - pillId;
        if (rest < 0) {
            return -1;
        }
        return rest / 10000 % 10;
    }
}
