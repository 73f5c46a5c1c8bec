/*
 * Shows a preview image of one skin, named by the "package_name" extra, and saves that skin as the
 * current theme when the image or the apply button is tapped. readPackageName must run before
 * initListeners, which loads the preview drawable from that package. A successful apply returns
 * RESULT_OK, which ThemeListActivity and ThemeActivity pass upward as they close. The back key
 * closes the screen without setting a result.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class ThemePreviewActivity extends BaseSettingActivity {
    private ImageView skinPic;
    private Button applyButton;

    private String packageName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_theme_preview);
        initViews();
        readPackageName();
        initListeners();
    }

    public void initViews() {
        skinPic = (ImageView) findViewById(R.id.skin_pic);
        applyButton = (Button) findViewById(R.id.apply);
    }

    public void readPackageName() {
        Intent intent = getIntent();
        packageName = intent.getStringExtra("package_name");
    }

    public void initListeners() {
        setActionBarTitle(getString(R.string.preview_skin));

        Drawable drawable = null;
        // If loading the image runs out of memory, the error is reported and the image view is
        // left without a picture instead of the screen failing.
        try {
            drawable = ThemeHelper.getDrawableFromPackage(this, packageName, R.drawable.preview);
            skinPic.setImageDrawable(drawable);
        } catch (OutOfMemoryError e) {
            ErrorReporter.getInstance().reportError(this, e);
        }

        // Tapping the image has the same effect as the apply button.
        skinPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });


    }

    private void applyTheme() {
        // The analytics label drops the prefix together with its dot: for example,
        // "com.dralavia.periodcalendar.skin.holo.green" becomes "holo.green", while an empty
        // package name stays "".
        AnalyticsTracker.getInstance().trackEventWithSettings(this, pageName, "切换皮肤", packageName.replace("com.dralavia.periodcalendar.skin.", ""), null);
        // An empty package name is saved without a compatibility check.
        if (packageName.equals("")) {
            ThemeHelper.setThemePackageName(ThemePreviewActivity.this, packageName);
            setResult(RESULT_OK);
            close();
        } else {
            // If the check fails, nothing is saved, no result is set, and the screen stays open.
            if (ThemeHelper.checkThemeCompatible(ThemePreviewActivity.this, packageName)) {
                ThemeHelper.setThemePackageName(ThemePreviewActivity.this, packageName);
                setResult(RESULT_OK);
                close();
            }

        }
    }

    private void close() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setPageName() {
        pageName = "皮肤预览页面";
    }
}
