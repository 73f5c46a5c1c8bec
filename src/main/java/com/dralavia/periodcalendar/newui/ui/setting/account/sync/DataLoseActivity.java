/*
 * Shows the data-loss screen of the sync settings. It records analytics events, may set two flags
 * under the "show" preferences, and inflates DataLoseBinding, passing four of its views to the
 * base class fields topBar, backupButton, reasonsCard and adviceCard before calling
 * super.initView(). An optional dialog appears when the launching intent sets show_tip, and click
 * listeners are attached to the back button, the learn-more link and the backup button.
 */
package com.dralavia.periodcalendar.newui.ui.setting.account.sync;

import android.os.Bundle;
import android.text.Html;

import com.dralavia.periodcalendar.R;

import unnamed.AdaptiveLayoutHelper;
import databinding.DataLoseBinding;
import unnamed.SettingsPrefs;
import unnamed.Analytics2;
import unnamed.ContentRelayoutCallback;
import unnamed.ActivityCallback;
import unnamed.ClickActionListener;
import unnamed.SyncPrefs;
import unnamed.ViewClickListener;
import unnamed.BackNavBaseActivity;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.HideFlagKey;
import unnamed.ShowFlagKey;

public class DataLoseActivity extends BackNavBaseActivity {

    public DataLoseBinding binding;

    public AdaptiveLayoutHelper overlay;
    public final static int DEFAULT_CODE = 0;

    /** Opens the page; showTip also opens the explanation dialog at once. */
    public static void start(boolean showTip, android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(activity, DataLoseActivity.class);
        intent.putExtra("show_tip", showTip);
        activity.startActivity(intent);
    }

    @Override
    public final boolean allowExit() {
        return true;
    }

    @Override
    public final void initData() {
        Analytics2.init();
        Analytics2.logEvent(this, "\u8d26\u53f7\u767b\u5f55", "data lost\u9875_\u5c55\u793a", "");
        // show_tip defaults to false, so an intent without the extra shows no dialog.
        if (getIntent().getBooleanExtra("show_tip", false)) {
            DialogUtil.showDialog(this, getString(R.string.data_lose_why_title), getString(R.string.data_lose_why_message), getString(R.string.ok), "", new DialogCallback(14), null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics2.init();
        Analytics2.logEvent(this, "backup_restore", "datalostshow", "");

        // Both flags are written only when SyncPrefs.isFirstDataLoseNotice returns true;
        // otherwise the stored values are left as they are.
        if (SyncPrefs.isFirstDataLoseNotice(this)) {
            SettingsPrefs.putFlag("show", ShowFlagKey.DATA_LOSE, true);
            SettingsPrefs.putFlag("show", HideFlagKey.DATA_LOSE, false);
        }

        setContentViewCustom(R.layout.activity_data_lose, true);
        binding = DataLoseBinding.inflate(getLayoutInflater());
        setContentViewCustom(binding.rootLayout, true);
        // These fields are filled before super.initView() is called below, so that call runs with
        // the views from this binding.
        topBar = this.binding.topBar;
        backupButton = this.binding.backupButton;
        reasonsCard = this.binding.reasonsCard;
        adviceCard = this.binding.adviceCard;
        overlay = new AdaptiveLayoutHelper(binding.rootLayout, new ActivityCallback(this, 10));
        initData();
        super.initView();

        binding.backButton.setOnClickListener(new ClickActionListener(this, 0));

        binding.learnMoreText.setText(Html.fromHtml("<u>" + getString(R.string.data_lose_learn_more) + "</u>"));

        binding.learnMoreText.setOnClickListener(new ClickActionListener(this, 1));

        binding.backupButton.setOnClickListener(new ViewClickListener(this, 5));

        watchAdaptiveDimensions(new ContentRelayoutCallback(this, 19));
    }
}
