// An animation the particle view runs and draws on each frame (the shine animator is one).
package com.dralavia.periodcalendar.ads.effects;

import android.graphics.Canvas;

public interface ParticleAnimator {
    void start();

    void draw(Canvas canvas);
}
