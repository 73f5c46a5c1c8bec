/*
 * Thin wrappers over one shared java.util.Random that draw floats and ints below a bound or
 * between two bounds.
 */
package com.dralavia.periodcalendar.ads.effects;

import java.util.Random;

public class RandomHelper {
    private static final Random random = new Random();

    public float randomFloat(float range) {
        return random.nextFloat() * range;
    }

    /**
     * The bounds may come in either order: (5, 2) yields 2 plus a value in [0, 3).
     */
    public float randomFloatRange(float min, float max) {
        float realMin = Math.min(min, max);
        float realMax = Math.max(min, max);
        return realMin + randomFloat(realMax - realMin);
    }

    public int randomInt(int range) {
        return random.nextInt(range);
    }

}
