// End of a FAQ item's closing animation: the answer is hidden and gets its natural height back for the next opening.
package kj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralavia.periodcalendar.newui.ui.calendar.view.FaqExpandableView;

public class ExpandAnimatorListener extends AnimatorListenerAdapter {
    private final FaqExpandableView view;

    public ExpandAnimatorListener(FaqExpandableView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.contentView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = view.contentView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.contentView.setLayoutParams(params);
    }
}
