// Icon styles of the system bars: DARK_STYLE light icons on a dark bar, LIGHT_STYLE dark icons on a light bar.
package unnamed

object SystemBarTintManager {
    const val DARK_STYLE = 1
    const val LIGHT_STYLE = 2
}
