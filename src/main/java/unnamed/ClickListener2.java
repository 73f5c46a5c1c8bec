// Click handler for the close and back buttons of several screens; which action runs depends on the screen and the code it was made with.
package unnamed;

import android.view.View;

import com.dralavia.periodcalendar.newui.ui.setting.general.LanguageSettingActivity;

public final class ClickListener2 implements View.OnClickListener {
    private final Object owner;
    private final int code;

    public ClickListener2(Object owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof LanguageSettingActivity && code == 17) {
            ((LanguageSettingActivity) owner).onBack();
        } else if (owner instanceof BaseActivity2) {
            ((BaseActivity2) owner).onBackPressedCompat();
        } else if (owner instanceof android.app.Activity) {
            ((android.app.Activity) owner).finish();
        }
    }
}
