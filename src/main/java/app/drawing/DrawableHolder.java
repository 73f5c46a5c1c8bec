/*
 * Contract for an object that takes a drawable and padding and reports animation and scale.
 */
package app.drawing;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {

    boolean isAnimating();

    void setDrawable(Drawable drawable);

    void setPadding(int left, int top, int right, int bottom);

    float getScale();
}
