// Tells the built-in skins (packages of the app itself) from the skins downloaded from the server.
package appstate

object SkinUtils {
    @JvmStatic
    fun isDownloadedSkin(skinPackage: String): Boolean =
        skinPackage.isNotEmpty() && !skinPackage.startsWith("com.dralavia.periodcalendar.skin.")
}
