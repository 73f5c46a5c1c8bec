/*
 * Shows a BMI value full screen. The view is created in code and added to a themed container. It
 * is then given the value passed in the intent and redrawn, and the back button closes the screen.
 */
package com.dralavia.periodcalendar.subnote;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.view.BMIBigView;

public class BMIBigViewActivity extends BaseActivity {
    private ImageButton backButton;
    private LinearLayout container;
    private BMIBigView bmiView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeHelper.inflateThemeLayout(this, R.layout.bmi_big_view));
        // initViews must run before showBmi, since showBmi uses the view that initViews creates.
        initViews();
        showBmi();
        setupListeners();
    }

    @Override
    public void setPageName() {
        pageName = "BMI大图页面";
    }

    public void initViews() {
        backButton = (ImageButton) findViewById(ThemeHelper.getThemeId(this, R.id.bt_back));
        container = (LinearLayout) findViewById(ThemeHelper.getThemeId(this, R.id.bmi_big_view_layout));
        bmiView = new BMIBigView(this);
        bmiView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container.addView(bmiView);
    }

    public void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void showBmi() {
        // When the intent has no bmiValue extra, the view receives 0.
        float bmi = getIntent().getFloatExtra("bmiValue", 0);
        bmiView.setResult(bmi);
        // postInvalidate requests a redraw so the new result is drawn.
        bmiView.postInvalidate();
    }
}
