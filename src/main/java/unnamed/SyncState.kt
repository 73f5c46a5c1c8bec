// Whether the watch has sent a message in this process (1 once one arrived).
package unnamed

object SyncState {
    @JvmField
    var messageReceived = 0
}
