// The backup services the sync pages use.
package unnamed

object SyncServices {
    @JvmField
    val dropbox = "dropbox"
}
