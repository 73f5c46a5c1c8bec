// Which sync settings page opens: the V2 page unless switched off; null until first decided.
package prefs

object PageSwitch {
    @JvmStatic
    var useNewSyncPage: Boolean? = null
}
