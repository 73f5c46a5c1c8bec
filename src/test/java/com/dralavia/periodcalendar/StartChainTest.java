package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.dralavia.periodcalendar.base.BaseApp;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.model_compat.UserCompat;
import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.core.DateUtils;
import app.core.PeriodCalculator;
import unnamed.DataRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain: splash, then the first-run page or the main screen with its tabs, and back. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    public static final long DAY = 24L * 60 * 60 * 1000;

    /** Starts the launcher as the phone does (a new process) and returns the screen the splash hands on to. */
    public static <T extends Activity> T startApp(Class<T> expected) {
        DateUtils.periods = null; // the program's caches outlive a Robolectric test; a new process has none
        DataRepository.userStore.refreshUsers(RuntimeEnvironment.getApplication());
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertNotNull("the splash layout shows", splash.findViewById(R.id.lav_loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue("the splash finishes", splash.isFinishing());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** A user who finished the setup: user 0 (with the given lock), one period, the entry state saved. */
    public static void seedUser(Context c, String password, int pwdType, long start, int mensesLength, int cycle) {
        UserCompat user = new UserCompat(0, "me", password, "", "", "", "", null);
        user.setPwdType(pwdType);
        assertTrue(DateUtils.periodDao.addUser(c, user));
        c.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putInt("user_id", 0).putInt("entry_state", 1).commit();
        assertTrue(DateUtils.periodDao.addPeriod(c, new PeriodCompat(start, mensesLength, cycle, 0, false)));
    }

    public static long today() {
        return PeriodCalculator.toDay(System.currentTimeMillis());
    }

    @Test
    public void freshInstallOpensTheFirstRunPage() {
        TabActivityV2 main = startApp(TabActivityV2.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no first-run page", next);
        assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void setUpUserGetsTheTabsAndEachTabSwitchesThePage() {
        seedUser(RuntimeEnvironment.getApplication(), "", 0, today() - 10 * DAY, 4, 28);
        TabActivityV2 main = startApp(TabActivityV2.class);
        assertNotFirstRun(main);
        assertTrue(isSelected(main, "Today"));
        for (String tab : new String[]{"Calendar", "Self-care", "Analysis", "Today"}) {
            tab(main, tab).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(tab + " is not selected", isSelected(main, tab));
        }
        assertFalse(isSelected(main, "Calendar"));
    }

    @Test
    public void backLeavesTheAppAndASecondStartFindsTheData() {
        Context app = RuntimeEnvironment.getApplication();
        seedUser(app, "", 0, today() - 3 * DAY, 5, 30);
        TabActivityV2 main = startApp(TabActivityV2.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back does not close the main screen", main.isFinishing());
        assertFalse(BaseApp.isForeground);

        TabActivityV2 again = startApp(TabActivityV2.class);
        assertNotFirstRun(again);
        List<PeriodCompat> periods = DateUtils.getPeriods(again);
        assertEquals(1, periods.size());
        assertEquals(today() - 3 * DAY, PeriodCalculator.toDay(periods.get(0).getMenses_start()));
        assertEquals(30, periods.get(0).getPeriod_length());
    }

    @Test
    public void backOnTheAnalysisTabClosesTheMainScreenAsOnTheOtherTabs() {
        seedUser(RuntimeEnvironment.getApplication(), "", 0, today(), 5, 30);
        TabActivityV2 main = startApp(TabActivityV2.class);
        Ui.tap(main, "Analysis");
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back on the Analysis tab does nothing", main.isFinishing());
    }

    public static void assertNotFirstRun(Activity main) {
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertFalse(NewUserActivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        }
    }

    /** The bottom bar item (the clickable node) that holds the label. */
    static SemanticsNode tab(Activity a, String label) {
        SemanticsNode node = find(a.getWindow().getDecorView(), label);
        assertNotNull("no tab " + label, node);
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        return node;
    }

    static boolean isSelected(Activity a, String label) {
        SemanticsNode item = tab(a, label);
        return item.getConfig().contains(SemanticsProperties.INSTANCE.getSelected())
                && item.getConfig().get(SemanticsProperties.INSTANCE.getSelected());
    }

    private static SemanticsNode find(View v, String label) {
        if (v instanceof ViewRootForTest) {
            SemanticsNode hit = find(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), label);
            if (hit != null) return hit;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SemanticsNode hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        // Depth first from the bottom of the tree: the bar's labels come after the page's text.
        List<SemanticsNode> children = node.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            SemanticsNode hit = find(children.get(i), label);
            if (hit != null) return hit;
        }
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                if (label.equals(s.getText()) && hasClickableAncestor(node)) return node;
            }
        }
        return null;
    }

    private static boolean hasClickableAncestor(SemanticsNode node) {
        for (SemanticsNode n = node; n != null; n = n.getParent()) {
            if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) return true;
        }
        return false;
    }
}
