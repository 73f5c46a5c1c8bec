// Stand-in for MPAndroidChart: the legend; this stand-in draws none, it only keeps the enabled flag.
package com.github.mikephil.charting.components;

public class Legend {
    public boolean enabled = true;

    public void c(boolean enabled) {
        this.enabled = enabled;
    }
}
