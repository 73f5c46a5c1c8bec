// Decodes a drawable resource into a bitmap; drawables that are not bitmaps are drawn onto one.
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapUtils {

    /** The same, with the arguments in the order the calendar grid passes them. */
    public static Bitmap getBitmap(int resId, Context context) {
        return getBitmap(context, resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        if (resId == 0) {
            return null; // a cell without an icon (the calendar help's period samples)
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
