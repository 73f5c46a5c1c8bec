// One parameter of a logged event.
package unnamed

class EventParam(val type: Int, val value: String, val encoded: Boolean) {
    override fun toString(): String = value
}
