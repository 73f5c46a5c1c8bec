// Animated float property of the daily-log item views, chosen by index (12: DotsView's burst progress).
package unnamed;

import android.util.Property;

import com.dralavia.periodcalendar.newui.ui.entry.view.item.DotsView;

public final class ViewFloatProperty extends Property<Object, Float> {
    private final int kind;

    public ViewFloatProperty(String name, int kind, Class<Float> type) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Float get(Object view) {
        return ((DotsView) view).progress;
    }

    @Override
    public void set(Object view, Float value) {
        ((DotsView) view).setCurrentProgress(value);
    }
}
