// End of a daily-log item's check (0) or uncheck (1) animation: the item returns to its rest state.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dralavia.periodcalendar.newui.ui.entry.view.item.EntryItemView;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    private final EntryItemView item;

    public AnimationEndListener(EntryItemView item, int kind) {
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (item.animatorSet == animation) {
            item.animatorSet = null;
        }
        item.resetViews();
    }
}
