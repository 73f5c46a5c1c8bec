// Stand-in for MPAndroidChart (the fork's short names): value selection listener; a() = nothing selected.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

public interface e {
    void a();

    void a(Entry entry, int dataSetIndex, com.github.mikephil.charting.f.d highlight);
}
