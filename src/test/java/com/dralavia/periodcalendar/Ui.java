package com.dralavia.periodcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test steps on a running screen: the screen it opened, its Compose texts, a tap on a Compose text. */
public final class Ui {

    /** Lets [ms] pass on the main looper, in steps that give the work on other threads real time too. */
    public static void idle(long ms) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent the screen started last (after dropping earlier ones), checked against the class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent last = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) last = i;
        }
        assertNotNull(expected.getSimpleName() + " was not opened", last);
        return last;
    }

    /** Opens the screen [from] started, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        T screen = Robolectric.buildActivity(expected, started(from, expected)).setup().get();
        idle(1000);
        return screen;
    }

    /** Every text the screen's Compose views show. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (SemanticsNode n : nodes(a)) {
            if (n.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
                for (AnnotatedString s : n.getConfig().get(SemanticsProperties.INSTANCE.getText())) out.add(s.getText());
            }
        }
        return out;
    }

    /** Taps the clickable Compose node that shows [label] (the last one on the screen). */
    public static void tap(Activity a, String label) {
        SemanticsNode hit = clickNode(a, label);
        assertNotNull(label + " is not shown or not clickable in " + texts(a), hit);
        hit.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        idle(1000);
    }

    private static SemanticsNode clickNode(Activity a, String label) {
        SemanticsNode hit = null;
        for (SemanticsNode n : nodes(a)) {
            if (n.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
                for (AnnotatedString s : n.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                    if (label.equals(s.getText())) hit = n;
                }
            }
        }
        while (hit != null && !hit.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) hit = hit.getParent();
        return hit;
    }

    private static List<SemanticsNode> nodes(Activity a) {
        List<SemanticsNode> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<SemanticsNode> out) {
        if (v instanceof ViewRootForTest) collect(((ViewRootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void collect(SemanticsNode n, List<SemanticsNode> out) {
        out.add(n);
        for (SemanticsNode c : n.getChildren()) collect(c, out);
    }

    /** Taps the row of the settings list that has [title], as the list's row does. */
    public static void row(com.dralavia.periodcalendar.newui.ui.setting.SettingActivity s, String title) {
        for (java.util.HashMap<String, Object> item : s.getAdapter().getItems()) {
            if (title.equals(item.get("title"))) {
                ((View.OnClickListener) item.get("listener")).onClick(s.findViewById(R.id.recycler_view));
                idle(500);
                return;
            }
        }
        throw new AssertionError("no settings row " + title);
    }

    /** Waits (real time too: the work runs on other threads) until [done] holds, at most 15 s. */
    public static boolean until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    public static void until(Activity a, String text) throws InterruptedException {
        until(() -> texts(a).contains(text));
        assertShows(a, text);
    }

    public static void assertShows(Activity a, String text) {
        assertEquals(text + " not in " + texts(a), true, texts(a).contains(text));
    }
}
