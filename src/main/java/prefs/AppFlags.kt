// Fixed switches of the new-UI pages.
package prefs

object AppFlags {

    /** The analysis page reopens at the card the user last looked at. */
    @JvmStatic
    fun restoreAnalysisPage(): Boolean = true
}
