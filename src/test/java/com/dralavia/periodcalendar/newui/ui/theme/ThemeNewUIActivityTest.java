package com.dralavia.periodcalendar.newui.ui.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.StartChainTest;
import com.dralavia.periodcalendar.Ui;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.core.PetUtils;
import app.remoteconfig.AppSettings;
import app.theme.ThemeResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings → Personalize: tapping a skin card stores that skin and the app's theme becomes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeNewUIActivityTest {

    @Test
    public void aTappedSkinIsStoredAndUsed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        Ui.tap(main, app.getString(R.string.tab_settings));
        SettingActivity settings = Ui.open(main, SettingActivity.class);
        Ui.row(settings, app.getString(R.string.settings_personalize));
        ThemeNewUIActivity page = Ui.open(settings, ThemeNewUIActivity.class);

        // The skin cards are the first clickable row of three or more (the pets' rows follow), in the list's order.
        String skin = unnamed.ThemeCache.getThemes(app).get(2);
        Map<Float, List<SemanticsNode>> rows = new TreeMap<>();
        collect(page.getWindow().getDecorView(), rows);
        List<SemanticsNode> cards = null;
        for (List<SemanticsNode> row : rows.values()) if (cards == null && row.size() >= 3) cards = row;
        assertNotNull("no row of skin cards in " + rows.keySet(), cards);
        cards.get(2).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        Ui.idle(500);

        assertEquals(skin, AppSettings.getSelectedTheme(app));
        assertEquals(skin, ThemeResources.getThemePackage(app));
    }

    @Test
    public void aPetUnlockedAndKeptIsNoNewPet() {
        Context app = RuntimeEnvironment.getApplication();
        settings.PetDialogHelper.recordUnlock(app, 9); // its video watched
        ThemePageKt.saveUnlockedPets(app);
        assertTrue(unnamed.Analytics.isPetUnlocked(9, app));
    }

    @Test
    public void aPageOpenedForAPetShowsItsUnlockTip() {
        Context app = RuntimeEnvironment.getApplication();
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        int pet = PetUtils.getPetItems(app).get(6).startIndex;
        android.content.Intent open = new android.content.Intent(app, ThemeNewUIActivity.class)
                .putExtra(ThemeNewUIActivity.EXTRA_TARGET_THEME, String.valueOf(pet));
        org.robolectric.Robolectric.buildActivity(ThemeNewUIActivity.class, open).setup();
        Ui.idle(1000);

        List<String> texts = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts(d.getWindow().getDecorView(), texts);
        }
        assertTrue("no unlock tip: " + texts, texts.contains(app.getString(R.string.pet_unlocked_text)));
    }

    static void texts(View v, List<String> out) {
        if (v instanceof ViewRootForTest) texts(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void texts(SemanticsNode n, List<String> out) {
        if (n.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : n.getConfig().get(SemanticsProperties.INSTANCE.getText())) out.add(s.getText());
        }
        for (SemanticsNode c : n.getChildren()) texts(c, out);
    }

    static void collect(View v, Map<Float, List<SemanticsNode>> rows) {
        if (v instanceof ViewRootForTest) collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), rows);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), rows);
        }
    }

    static void collect(SemanticsNode n, Map<Float, List<SemanticsNode>> rows) {
        if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && n.getBoundsInRoot().getWidth() > 0) { // shown on screen
            rows.computeIfAbsent(n.getBoundsInRoot().getTop(), k -> new ArrayList<>()).add(n);
        }
        for (SemanticsNode c : n.getChildren()) collect(c, rows);
    }
}
