// The one merger of pill records that come from the watch.
package unnamed

import app.braravex.BraraVexManager

object PillDataMerger {
    private val merger = BraraVexManager()

    @JvmStatic
    fun get(): BraraVexManager = merger
}
