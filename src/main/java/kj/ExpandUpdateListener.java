// Animates the answer of a FAQ item open or shut: each frame sets the answer's height.
package kj;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.dralavia.periodcalendar.newui.ui.calendar.view.FaqExpandableView;

public class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FaqExpandableView view;

    public ExpandUpdateListener(FaqExpandableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.contentView.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        view.contentView.setLayoutParams(params);
    }
}
