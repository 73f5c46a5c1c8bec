/*
 * Draws a list of particle animators onto one view and keeps them moving with a handler message
 * that reschedules itself. Call addAnimators(), then start() to start each animator and begin the
 * redraw loop, and stop() to end the loop. On each redraw, every animator paints on the shared
 * canvas in the order it was added.
 */
package com.dralavia.periodcalendar.ads.effects;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ParticlesView extends View {

    /**
     * Shared by start() and onDraw(). Nothing here removes entries, so the list only grows.
     */
    private List<ParticleAnimator> particles = new ArrayList<>();

    // Redraws the view every 10 ms until the messages are removed
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            // Rescheduling from inside the handler is what makes the loop repeat. Removing message
            // 0 is the only way it ends.
            animationHandler.sendEmptyMessageDelayed(0, 10);
        }
    };

    public ParticlesView(Context context) {
        super(context);
    }

    public ParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ParticlesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addAnimators(List<ParticleAnimator> particleAnimators) {
        if (particleAnimators != null) {
            // Null is ignored. Duplicates are kept, so the same animator would be drawn twice per
            // frame.
            particles.addAll(particleAnimators);
        }
    }

    public void start() {
        if (particles.isEmpty()) {
            // Throws before any animator starts, so an empty view never enters the redraw loop.
            throw new IllegalStateException("Must add at least one animator");
        } else {
            for (ParticleAnimator animator : particles) {
                animator.start();
            }
            // Clearing a pending message first keeps a second start() from running two loops at
            // once.
            animationHandler.removeMessages(0);
            animationHandler.sendEmptyMessageDelayed(0, 10);
        }
    }

    public void stop() {
        // Only the redraw loop ends. The animators are not told, and the view keeps showing its
        // last frame.
        animationHandler.removeMessages(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ParticleAnimator particle : particles) {
            // Later animators paint over earlier ones.
            particle.draw(canvas);
        }
    }
}
