// Hears the result of loading the skin at start-up.
package unnamed

import android.util.Log

class SkinLoadCallback(val source: Int) {
    fun onLoaded(skinPackage: String, success: Boolean) {
        Log.d("Skin", "skin $skinPackage loaded=$success (source $source)")
    }
}
