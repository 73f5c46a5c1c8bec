/*
 * Simulates and draws one confetti piece on a Canvas. Each frame, render updates the physics and
 * then draws. Forces from applyForce are divided by the mass and added to the acceleration, the
 * acceleration is added to the velocity, and the velocity, scaled by speed and frame time, moves
 * the location. The lifespan counts down in milliseconds; once it runs out, or the piece falls
 * below the canvas, the alpha fades and isDead reports true at alpha 0. A growing rotation and a
 * shrinking flip width give the spinning look.
 */
package app.ui.confetti;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

import nl.dionsegijn.konfetti.models.Shape;

import geometry.SizeCalculator;
import geometry.ConfettiSpeed;
import geometry.Vector2D;

/**
 * @property location Location x and y coordinate
 * @property velocity Two dimensional vector force that is added to the location
 * @property acceleration Acceleration to global gravity and speed
 * @property lifespan amount of time the particle must survive
 * @property color Tint color of the particle
 */
public final class ConfettiParticle {
    private Vector2D location;
    private Vector2D velocity;
    private Vector2D acceleration;
    private final int color;
    /**
     * Remaining life in milliseconds; update subtracts deltaTime * 1000 from it each frame until
     * it reaches 0 or below.
     */
    private long lifespan;
    private final float sizeHeight;
    private float rotation;
    /**
     * Current drawn width. It shrinks by each rotation step and wraps back to sizeWidth when
     * negative, and draw uses it to narrow the shape.
     */
    private float flipWidth;
    private final boolean fadeEnabled;
    private final ConfettiSpeed size;
    private final Shape shape;
    private int alpha;
    private float scale;
    private float sizeWidth;
    private final Paint paint;
    private float speed;
    private RectF bounds;


    public ConfettiParticle(Vector2D location, int color, ConfettiSpeed size, Shape shape,long lifespan, boolean fadeEnabled, Vector2D acceleration, Vector2D velocity){
        this.location = location;
        this.color = color;
        this.size = size;
        this.shape = shape;
        this.lifespan = lifespan;
        this.fadeEnabled = fadeEnabled;
        this.acceleration = acceleration;
        this.velocity = velocity;
        sizeHeight = size.getMass();
        sizeWidth = SizeCalculator.getSizeInPx(size);
        paint = new Paint();
        scale = 1f;
        flipWidth = sizeWidth;
        bounds = new RectF();
        speed = 60f;
        alpha = 255;
        // scale is a random factor in [d, 4d), where d is the display density times 0.29. With a
        // density of 2, d is 0.58 and scale lies in [0.58, 2.32).
        float density = Resources.getSystem().getDisplayMetrics().density * 0.29f;
        scale = ((new Random()).nextFloat() * (density * 3)) + density;
        paint.setColor(color);

    }

    private float getSizeWidth() {
        return sizeWidth;
    }

    public final boolean isDead() {
        return alpha <= 0;
    }

    public final void render(Canvas canvas, float deltaTime) {
        update(deltaTime);
        draw(canvas);
    }

    /**
     * Dividing by the mass (sizeHeight) means the same force gives a heavier piece less
     * acceleration. The result builds up in acceleration, which update adds to the velocity every
     * frame.
     */
    public final void applyForce(Vector2D force) {
        Vector2D clone = Vector2D.copy(force, 0, 0, 3, null);
        clone.div(sizeHeight);
        acceleration.add(clone);
    }

    /**
     * Movement per frame is velocity * speed * deltaTime. With speed 60 and deltaTime 0.016, the
     * location moves by 0.96 times the velocity.
     */
    private void update(float deltaTime) {
        velocity.add(acceleration);
        Vector2D forceSpeed = Vector2D.copy(velocity, 0, 0, 3, null);
        forceSpeed.mult(this.speed * deltaTime);
        location.add(forceSpeed);
        if(lifespan <= 0){
            fade(deltaTime);
        } else  {
            lifespan -= (long) (deltaTime * 1000);
        }
        // The rotation grows by deltaTime * scale * speed degrees and restarts at 0 on reaching
        // 360. The flip width shrinks by the same step.
        float rotationIncrement = deltaTime * this.scale * this.speed;
        rotation = rotation + rotationIncrement;
        if(rotation >= 360f){
            rotation = 0f;
        }
        flipWidth  =  flipWidth - rotationIncrement;
        if(flipWidth < 0f){
            flipWidth = sizeWidth;
        }
    }

    private void fade(float deltaTime){
        if(fadeEnabled){
            // Alpha drops by 5 * speed * deltaTime per frame. With speed 60 and deltaTime 0.016
            // that is 4.8, truncated to 4, so a full 255 fades over about 64 frames. Without
            // fading, the piece vanishes at once.
            float fadeIncrement = 5 * deltaTime;
            float fadeSpeed = speed;
            if((alpha - (fadeIncrement * fadeSpeed)) < 0){
                alpha = 0;
            } else {
                alpha = alpha - (int) (fadeIncrement * fadeSpeed);
            }
        } else {
            alpha = 0;
        }
    }

    private void draw(Canvas canvas) {
        // Passing the bottom sets the lifespan to 0, so the next update starts fading. Pieces off
        // the right, top or left edge are only skipped for this frame.
        if (location.getY() > canvas.getHeight()) {
            lifespan = 0;
            return;
        }
        if (location.getX() > canvas.getWidth()) {
            return;
        }
        if (location.getX() + getSizeWidth() < 0 || location.getY() + getSizeWidth() < 0) {
            return;
        }
        // When flipWidth is below half of sizeWidth, left lands to the right of right. For
        // example, sizeWidth 10 and flipWidth 3 give x+7 and x+3, so the two are swapped with
        // arithmetic to keep the RectF ordered.
        float left = location.getX() + (sizeWidth - flipWidth);
        float right = location.getX() + flipWidth;
        if (left > right) {
            left = left + right;
            right = left - right;
            left = left - right;
        }
        paint.setAlpha(alpha);
        bounds.set(left, location.getY(), right, location.getY() + getSizeWidth());
        // save and restore keep this rotation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        switch (shape) {
            case CIRCLE:
                canvas.drawOval(bounds, paint);
                break;
            case RECT:
                canvas.drawRect(bounds, paint);
                break;
        }
        canvas.restore();
    }

}
