// One piece of a shine effect, drawn at a fraction (0 to 1) of the animation.
package com.dralavia.periodcalendar.ads.effects.sprites;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Sprite {
    void render(Canvas canvas, Paint paint, float fraction);
}
