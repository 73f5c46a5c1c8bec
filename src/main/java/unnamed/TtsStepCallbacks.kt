// What the steps of the "no text-to-speech" guide ask their page to do: get the speech engine, get its voice data, or close.
package unnamed

interface TtsStepCallbacks {
    fun openPlayStore()
    fun openTtsDataInstall()
    fun exitWithAnimation()
}
