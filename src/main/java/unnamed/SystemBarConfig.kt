// Colours of a system bar: [legacyColor] below Android 6 (no dark icons there), [color] from Android 6 on; [style] picks light or dark icons.
package unnamed

class SystemBarConfig(val legacyColor: Int, val color: Int, val mode: Int, val style: Int)
