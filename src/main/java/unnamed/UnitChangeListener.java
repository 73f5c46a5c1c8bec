// Temperature screen's (AddTempActivity) listener for a unit changed on another screen: the field is converted to it.
package unnamed;

import com.dralavia.periodcalendar.newui.ui.entry.life.AddTempActivity;

public final class UnitChangeListener implements SettingsEventBus.Listener {
    private final AddTempActivity activity;

    public UnitChangeListener(AddTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsChanged() {
        activity.runOnUiThread(() -> {
            activity.changeTempUnit(UserSettings.getTempUnit(activity));
            activity.showCurrentTemperature();
        });
    }
}
