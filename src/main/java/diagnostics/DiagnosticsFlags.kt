// Switches of the in-app diagnostics: while the shared debug view is on, list exposure checks pause.
package diagnostics

import kotlinx.coroutines.flow.MutableStateFlow

object DiagnosticsFlags {
    @JvmField
    val sharedDebug = MutableStateFlow(false)
}
