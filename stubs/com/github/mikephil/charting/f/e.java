// Stand-in for MPAndroidChart (the fork's short names): axis helpers; a(min, max, count) gives round tick values.
package com.github.mikephil.charting.f;

import java.util.ArrayList;
import java.util.List;

public final class e {
    private e() {
    }

    /** Round tick values from min to max, about count of them (step 1, 2 or 5 times a power of ten). */
    public static double[] a(double min, double max, int count) {
        double range = Math.abs(max - min);
        if (range == 0 || count <= 0) {
            return new double[]{min};
        }
        double raw = range / count;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * mag;
        double first = Math.ceil(Math.min(min, max) / step) * step;
        List<Double> ticks = new ArrayList<>();
        for (double v = first; v <= Math.max(min, max) + step / 1e6; v += step) {
            ticks.add(v);
        }
        double[] out = new double[ticks.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ticks.get(i);
        }
        return out;
    }

    /** The tick values as a list. */
    public static List<Double> a(double[] ticks) {
        List<Double> list = new ArrayList<>();
        for (double v : ticks) {
            list.add(v);
        }
        return list;
    }
}
