// End of the month card's fade-in on the period edit screen.
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.dralavia.periodcalendar.newui.ui.calendar.PeriodEditActivity;

public class CardAnimationListener implements Animation.AnimationListener {
    private final PeriodEditActivity activity;
    private final int code;

    public CardAnimationListener(PeriodEditActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.binding.infoCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.isCardShowing = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
