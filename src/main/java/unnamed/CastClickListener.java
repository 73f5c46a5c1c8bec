// The cast button of the player: offers the phone's cast settings to show the video on a TV.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.dralavia.periodcalendar.R;

public class CastClickListener implements View.OnClickListener {

    public Activity activity;

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.player_no_cast, Toast.LENGTH_SHORT).show();
        }
    }
}
