// Timer step of the sync loading spinner: turns its arcs by a few degrees and asks for a redraw.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncLoadingView;

import java.util.TimerTask;

public class SpinTimerTask extends TimerTask {
    private final SyncLoadingView view;
    /** Degrees turned per tick. */
    private final int step;

    public SpinTimerTask(SyncLoadingView view, int step) {
        this.view = view;
        this.step = step;
    }

    @Override
    public void run() {
        view.startAngle = (view.startAngle + step) % 360;
        view.postInvalidate();
    }
}
