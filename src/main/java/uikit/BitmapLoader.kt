// Loads an image file of the self-care pages; a missing or unreadable file gives a plain placeholder.
package uikit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File

object BitmapLoader {
    @JvmStatic
    fun load(context: Context, path: String): Bitmap {
        val bitmap = if (File(path).exists()) BitmapFactory.decodeFile(path) else null
        return bitmap ?: Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.parseColor("#FFE3E0F5")) }
    }
}
