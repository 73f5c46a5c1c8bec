// Run-time state of the partner flow: whether the viewing side (B) came back to the main page from the partner page.
package global

class GlobalData private constructor() {
    @Volatile var fromBToMain: Boolean = false

    companion object {
        private val instance = GlobalData()

        @JvmStatic
        fun getInstance(): GlobalData = instance
    }
}
