// Buttons of the old password screens: clear the password, change the password.
package com.dralavia.periodcalendar.setting;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {
    private final ClearPwdActivity activity;

    ClearPasswordClickListener(ClearPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearPassword();
    }
}

class ModifyPasswordClickListener implements View.OnClickListener {
    private final UpdatePwdActivity activity;

    ModifyPasswordClickListener(UpdatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updatePassword();
    }
}
