// Before the symptom list draws, the keeper puts a pending scroll anchor back (a few passes, until the rows are laid out).
package unnamed;

import android.view.ViewTreeObserver;

public final class ViewportPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final SympViewportKeeper keeper;

    public ViewportPreDrawListener(SympViewportKeeper keeper) {
        this.keeper = keeper;
    }

    @Override
    public boolean onPreDraw() {
        keeper.applyPending();
        return true;
    }
}
