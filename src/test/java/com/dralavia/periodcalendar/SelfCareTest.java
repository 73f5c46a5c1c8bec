package com.dralavia.periodcalendar;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dralavia.periodcalendar.newui.ui.TabActivityV2;
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.PlayService;
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

    @Test
    public void soundscapePlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "selfcare"); // the downloaded theme files, here a few bytes each
        dir.mkdirs();
        for (String name : new String[]{"storm.mp3", "forest.mp3", "forest_adventure_portrait.mp4", "forest_adventure_landscape.mp4"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name).getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        PlayService service = Robolectric.setupService(PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        StartChainTest.seedUser(app, "", 0, StartChainTest.today() - 10 * StartChainTest.DAY, 4, 28);
        TabActivityV2 main = StartChainTest.startApp(TabActivityV2.class);
        DailyLogTest.tapCompose(main, "Self-care");
        DailyLogTest.tapCompose(main, "Soundscapes");
        ActivityController<SoundscapesActivity> screen = Robolectric.buildActivity(SoundscapesActivity.class, Ui.started(main, SoundscapesActivity.class)).setup();
        SoundscapesActivity page = screen.get();
        page.findViewById(R.id.cl_play).performClick();
        assertTrue(service.isPlaying());
        page.findViewById(R.id.cl_play).performClick();
        assertFalse(service.isPlaying());
        screen.pause().stop().destroy(); // the video player and the page's shared references go with it
    }
}
