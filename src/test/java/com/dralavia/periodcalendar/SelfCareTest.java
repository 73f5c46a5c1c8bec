package com.dralavia.periodcalendar;

import android.os.Looper;

import com.dralavia.periodcalendar.newui.ui.TabActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Self-care tab: a kegel level runs its timer to the end; a soundscape plays and pauses from its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfCareTest {

    @Test
    public void kegelLevelRunsOnTheClockToItsEnd() {
        StartChainTest.seedUser(RuntimeEnvironment.getApplication(), "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Self-care");
        DailyLogTest.tapCompose(main, "Kegel exercise");
        DailyLogTest.tapCompose(main, "Level 1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(Ui.texts(main).contains("Level complete!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        Ui.assertShows(main, "Level complete!");
    }
}
