// Stand-in for MPAndroidChart (the fork's short names): the value formatter, turns a value into its label.
package com.github.mikephil.charting.f;

public interface j {
    String a(float value);
}
