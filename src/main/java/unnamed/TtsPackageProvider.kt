// The text-to-speech engine the guide installs (Google's).
package unnamed

object TtsPackageProvider {
    @JvmStatic
    fun getEnginePackage(): String = "com.google.android.tts"
}
