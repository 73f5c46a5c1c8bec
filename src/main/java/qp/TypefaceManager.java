// Typefaces of custom-drawn calendar cells: day numbers in medium weight, labels in the regular face.
package qp;

import android.graphics.Typeface;

public final class TypefaceManager {
    private static final TypefaceManager INSTANCE = new TypefaceManager();

    public static TypefaceManager getInstance() {
        return INSTANCE;
    }

    public Typeface getNumberTypeface() {
        return unnamed.TypefaceUtils.medium(Typeface.DEFAULT);
    }

    public Typeface getLabelTypeface() {
        return Typeface.DEFAULT;
    }
}
