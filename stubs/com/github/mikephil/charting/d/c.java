// Stand-in for MPAndroidChart (the fork's short names): the chart's scroll listener. a() = dragged past the left
// end, b() = dragged past the right end, c() = view now left of the scroll mark, d() = view now right of it.
package com.github.mikephil.charting.d;

public interface c {
    void a();

    void b();

    void c();

    void d();
}
