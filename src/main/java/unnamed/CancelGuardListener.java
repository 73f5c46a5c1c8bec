// Cancel of a daily-log item's animation: the item is put back at rest unless a newer update already took over.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dralavia.periodcalendar.newui.ui.entry.view.item.EntryItemView;

public final class CancelGuardListener extends AnimatorListenerAdapter {
    private final EntryItemView item;
    private final long version;

    public CancelGuardListener(EntryItemView item, long version) {
        this.item = item;
        this.version = version;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (item.animationVersion == version) {
            item.resetViews();
        }
    }
}
