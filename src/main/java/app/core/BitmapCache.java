package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.theme.ThemeResources;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Caches decoded bitmaps for theme drawables, keyed by the themed resource id.
 * Falls back to the application's own resources when the theme has no such bitmap.
 */
public class BitmapCache {
    /**
     * Static, so entries live for the whole process. Keys are themed ids, not the requested ones.
     */
    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    public static void recycleAll() {
        Iterator<Integer> it = bitmapCache.keySet().iterator();
        while (it.hasNext()) {
            Bitmap bmp = bitmapCache.get(it.next());
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        bitmapCache.clear();
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        int actual = ThemeResources.getDrawableId(context, resId);
        Bitmap bmp = bitmapCache.get(actual);
        // Recycled entries count as missing and are decoded again. A stored null is also retried
        // on the next call.
        if (bmp == null || bmp.isRecycled()) {
            Context ctx = ThemeResources.getThemeContext(context);
            bmp = BitmapFactory.decodeResource(ctx.getResources(), actual);
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), resId);
            }
            // The fallback bitmap decoded from resId is still stored under the themed id.
            bitmapCache.put(actual, bmp);
        }
        return bmp;
    }
}
