/*
 * Shows one permission instruction screen in front of a settings intent that the caller wraps in
 * the "intent" extra, as PermissionDialogHelper does. onCreate reads that intent and a layout_id
 * carried inside it, inflates that layout into a ViewStub, and can relabel the setup button with
 * remotely configured per-language text. Tapping setup launches the wrapped intent and closes the
 * screen. Pressing back records flags in AppSettings and AutoCheckStore before closing.
 */
package com.dralavia.periodcalendar.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.dralavia.periodcalendar.R;

import java.util.Locale;

import org.json.JSONObject;

import app.autocheck.AutoCheckStore;
import app.core.AppSettings;
import app.remoteconfig.RemoteAdConfig;

public class OuterPermissionActivity extends Activity {
    Intent intent;
    private int layoutId = -1;
    private View.OnClickListener clickListener = new SetupClickListener();
    private boolean createPill;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class SetupClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_setup){
                try {
                    // If the wrapped intent can't be started, the exception is only printed and
                    // finish still runs, so the screen closes either way.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }else if(view.getId() == R.id.close){
                finish();
            }

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent().getParcelableExtra("intent");
        createPill = getIntent().getBooleanExtra("isCreatePill", false);
        // The layout id is assigned inside the condition. When the extra is missing or carries no
        // layout_id, no content view is set and nothing below runs.
        if (intent!=null&&(layoutId = intent.getIntExtra("layout_id",-1))!=-1){
            setContentView(R.layout.activity_permission);
            ((ViewStub)findViewById(R.id.stub_import)).setLayoutResource(layoutId);
            ((ViewStub)findViewById(R.id.stub_import)).inflate();
            findViewById(R.id.btn_setup).setOnClickListener(clickListener);
            try {
                String jsonString = RemoteAdConfig.getPermissionText(this);
                // The remote text is a JSON object keyed by language code, for example {"en":
                // {"btn_setup": "Open"}}. Only the entry for the current language is used; if no
                // entry matches, the button keeps its layout text. If the entry lacks btn_setup,
                // optString sets an empty label.
                Locale locale = getResources().getConfiguration().locale;
                String language = "";
                if (locale != null) {
                    language = locale.getLanguage();
                }
                if(jsonString != null && !jsonString.equals("")){
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has(language)){
                        JSONObject langObject = jsonObject.getJSONObject(language);
                        ((Button)findViewById(R.id.btn_setup)).setText(langObject.optString("btn_setup"));
                    }
                }

            } catch (Exception e) {
                // A parse failure only gets printed, so the layout's own button text stays.
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The grant value stored depends on the isCreatePill extra: 0 when it was set, 1
            // otherwise.
            AppSettings.getInstance().showSymptoms = true;
            AutoCheckStore.getInstance().setShowHuaweiDialog(this, true);
            if (createPill){
                AutoCheckStore.getInstance().setGrandPermission(this,0);
            }else {
                AutoCheckStore.getInstance().setGrandPermission(this,1);
            }
            finish();
            // Consuming the key here keeps the default back handling in onBackPressed from also
            // running.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
