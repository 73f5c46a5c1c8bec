// Holds the outcome of a background step for the screen that started it.
package unnamed

class DataHolder(@JvmField val kind: Int) {
    @JvmField
    var done = false
}
