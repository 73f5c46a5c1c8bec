/*
 * Drives a set of sprites with one animator that runs from 0 to 1 over 1024 ms. The sprites are
 * built once from the given bounds. draw renders each one with the current value only after
 * start(), so the owner must call start and redraw on each update.
 */
package com.dralavia.periodcalendar.ads.effects;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dralavia.periodcalendar.ads.effects.factories.SpriteFactory;
import com.dralavia.periodcalendar.ads.effects.sprites.Sprite;

public class ShineAnimator extends ValueAnimator implements ParticleAnimator {
    private SpriteFactory shape;
    private Sprite[] parts;
    private Paint paint;


    public ShineAnimator(SpriteFactory shape, Rect bounds, Paint paint) {
        this.shape = shape;
        setFloatValues(0, 1);
        setDuration(1024);
        this.paint = paint;
        this.parts = shape.createSprites(bounds);
    }


    public void draw(Canvas canvas) {
        if (isStarted()) {
            for (Sprite sprite : parts) {
                // The cast holds because setFloatValues makes the animated value a Float.
                sprite.render(canvas, paint, (Float) getAnimatedValue());
            }
        }
    }

}
