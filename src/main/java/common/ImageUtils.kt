// Image files of the Compose pages, read through uikit.BitmapLoader (placeholder when missing).
package common

import android.content.Context
import android.graphics.Bitmap
import uikit.BitmapLoader

object ImageUtils {
    @JvmStatic
    fun loadBitmap(context: Context, path: String): Bitmap = BitmapLoader.load(context, path)
}
