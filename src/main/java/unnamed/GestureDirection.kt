// Which way a touch gesture on the calendar board goes, decided once per gesture (LegacyCalendarScrollView).
package unnamed

enum class GestureDirection {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL
}
