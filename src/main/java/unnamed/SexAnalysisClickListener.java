// Buttons of the intimacy analysis (SexAnalysisActivity): 0 close, 1 which cards show (the intimacy show/hide options; the cards are drawn again when the dialog closes).
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.newui.ui.entry.sex.SexAnalysisActivity;

import java.util.List;

import app.remoteconfig.SettingsUtils;
import options.OptionData;
import options.OptionViewModel;

public final class SexAnalysisClickListener implements View.OnClickListener {
    private final SexAnalysisActivity activity;
    private final int code;

    public SexAnalysisClickListener(SexAnalysisActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        if (code == 0) {
            SexAnalysisEvents.log("back");
            activity.finish();
            return;
        }
        SexAnalysisEvents.log("hide");
        final List<OptionData> options = new OptionViewModel(activity.getApplication()).buildOptions();
        String[] titles = new String[options.size()];
        boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = options.get(i).getTitle();
            checked[i] = isShown(options.get(i).getTag());
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.show_hide)
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        setShown(options.get(which).getTag(), isChecked);
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.chartAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    /** The same settings the intimacy options page writes (options.OptionAdapter). */
    private boolean isShown(String key) {
        if ("condom_option".equals(key)) {
            return SettingsUtils.isCondomOptionEnabled(activity);
        }
        return SettingsUtils.getPreferences(activity).getBoolean(key, true);
    }

    private void setShown(String key, boolean shown) {
        if ("condom_option".equals(key)) {
            SettingsUtils.setCondomOptionState(activity, shown ? 1 : 2);
        } else {
            SettingsUtils.getPreferences(activity).edit().putBoolean(key, shown).apply();
        }
    }
}
