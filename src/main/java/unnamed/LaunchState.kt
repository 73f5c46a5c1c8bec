// Link that opened the app: source, target screen and data, cleared at each splash start.
package unnamed

import android.net.Uri
import android.os.Bundle

object LaunchState {
    @JvmField
    var linkSource: String = ""
    @JvmField
    val linkSourceState = SourceState()
    @JvmField
    var linkTarget: String? = null
    @JvmField
    var linkName: String = ""
    @JvmField
    var linkData: String? = null
    @JvmField
    var linkUri: Uri? = null
    @JvmField
    var linkExtras: Bundle? = null
    @JvmField
    var linkPayload: Any? = null
    @JvmField
    var linkCallback: Runnable? = null

    /** The source value together with the object that set it. */
    class SourceState {
        var owner: Any? = null
            private set
        var value: String = ""
            private set

        fun set(owner: Any?, value: String) {
            this.owner = owner
            this.value = value
        }
    }
}
