package com.dralavia.periodcalendar.newui.ui.setting.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;

import androidx.appcompat.widget.alpha.activity.FeedbackActivity;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;
import com.dralavia.periodcalendar.newui.ui.setting.TemporaryComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help: the feedback page opened from the Analysis tab sends the typed feedback by e-mail; the user guide opens each FAQ answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private TabActivityV2 main() {
        StartChainTest.seedUser(app, "", 0, StartChainTest.today(), 4, 28);
        return StartChainTest.startApp(TabActivityV2.class);
    }

    @Test
    public void feedbackFromTheAnalysisTabIsTypedAndSentByEmail() throws Exception {
        TabActivityV2 main = main();
        Ui.tap(main, app.getString(R.string.tab_analysis));
        Ui.until(() -> { // a frame lays out the tab's list
            layout(main.getWindow().getDecorView());
            return Ui.texts(main).contains("Feedback");
        });
        Ui.tap(main, "Feedback");
        FeedbackActivity page = Ui.open(main, FeedbackActivity.class);
        assertFalse("the feedback page closes at once", page.isFinishing());
        assertFalse("an empty feedback can be sent", page.findViewById(R.id.fb_submit).isShown());
        ((EditText) page.findViewById(R.id.fb_input)).setText("The prediction was two days late.");
        page.findViewById(R.id.fb_submit).performClick();
        Intent[] mail = new Intent[1];
        assertTrue("no e-mail was sent", Ui.until(() -> {
            Intent i = shadowOf(page).getNextStartedActivity();
            if (i != null && Intent.ACTION_CHOOSER.equals(i.getAction())) mail[0] = i.getParcelableExtra(Intent.EXTRA_INTENT);
            return mail[0] != null;
        }));
        assertTrue(String.valueOf(mail[0].getExtras()), String.valueOf(mail[0].getStringExtra(Intent.EXTRA_TEXT)).contains("The prediction was two days late."));
    }

    @Test
    public void eachUserGuideEntryOpensItsOwnAnswer() throws Exception {
        TabActivityV2 main = main();
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.settings_complete_user_guide));
        TemporaryComposeActivity guide = Ui.open(settings, TemporaryComposeActivity.class);
        // The bar under the entries opens the feedback page; an entry opens its answer.
        Ui.tap(guide, app.getString(R.string.faq_title));
        Ui.started(guide, FeedbackActivity.class);
        // Each entry opens its own answer, on its own page over the list.
        Ui.tap(guide, app.getString(R.string.faq_irregular_title));
        Ui.until(Ui.open(guide, TemporaryComposeActivity.class), "Irregular cycles");
        Ui.tap(guide, app.getString(R.string.faq_predict_title));
        Ui.until(Ui.open(guide, TemporaryComposeActivity.class), "Predictions come from your own records");
        assertFalse("an answer closes the guide", guide.isFinishing());
    }

    private static void layout(View v) {
        if (v instanceof ViewRootForTest) ((ViewRootForTest) v).measureAndLayoutForTest();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layout(((ViewGroup) v).getChildAt(i));
        }
    }
}
