// Layout steps of the BMI scale (BMIViewActivity): 1 places the cursor again once the colour strip has its real width; 2 moves the cursor's bar to the end of the scale (BMI of 40 and more).
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.life.BMIViewActivity;

public final class BmiLayoutTask implements Runnable {
    private final BMIViewActivity activity;
    private final ActivityBmiViewBinding binding;
    private final int code;

    public BmiLayoutTask(BMIViewActivity activity, ActivityBmiViewBinding binding, int code) {
        this.activity = activity;
        this.binding = binding;
        this.code = code;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (code == 1) {
            activity.initView();
        } else {
            binding.vBmiCursorBar.setTranslationX((binding.vBmiCursor.getWidth() - binding.vBmiCursorBar.getWidth()) / 2f);
        }
    }
}
