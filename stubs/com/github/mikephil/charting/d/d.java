// Stand-in for MPAndroidChart (the fork's short names): called with the entry nearest the view's centre after a scroll.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

public interface d {
    void a(Entry entry);
}
