package app.cache;

import android.content.Context;

import com.dralavia.periodcalendar.StartChainTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DateUtils;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import static org.junit.Assert.assertEquals;

/**
 * The figures the data layer computes from two saved periods of different lengths: days to the next
 * period (latest start + its cycle), to ovulation (next start - 14) and to the fertile window (5 days
 * before ovulation), from the current cycle while its ovulation is ahead, else from the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodCacheTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private static final long DAY = StartChainTest.DAY;

    private JSONObject figures(long olderStart, int olderMenses, int olderCycle, long start, int menses, int cycle) throws Exception {
        StartChainTest.seedUser(app, "", 0, olderStart, olderMenses, olderCycle);
        DateUtils.periodDao.addPeriod(app, new PeriodCompat(start, menses, cycle, 0, false));
        DateUtils.periods = null;
        DateUtils.getPeriods(app);
        PeriodCache.getInstance().update(app, true);
        return new JSONObject(PeriodCache.getInstance().getCachedData(app));
    }

    @Test
    public void ovulationStillAheadInTheCurrentCycle() throws Exception {
        long today = StartChainTest.today();
        JSONObject f = figures(today - 35 * DAY, 3, 30, today - 5 * DAY, 6, 32);
        assertEquals(27, f.getInt("next_period_days"));     // -5 + 32
        assertEquals(13, f.getInt("next_ovulation_days"));  // -5 + 32 - 14
        assertEquals(8, f.getInt("next_fertile_days"));     // 13 - 5
    }

    @Test
    public void ovulationPassedUsesTheNextCycle() throws Exception {
        long today = StartChainTest.today();
        JSONObject f = figures(today - 50 * DAY, 5, 30, today - 20 * DAY, 4, 26);
        assertEquals(6, f.getInt("next_period_days"));      // -20 + 26
        assertEquals(18, f.getInt("next_ovulation_days"));  // 6 + 26 - 14
        assertEquals(13, f.getInt("next_fertile_days"));    // 18 - 5
    }

    @Test
    public void shortCycleHasNoOvulation() throws Exception {
        long today = StartChainTest.today();
        JSONObject f = figures(today - 28 * DAY, 4, 18, today - 10 * DAY, 3, 20);
        assertEquals(10, f.getInt("next_period_days"));
        assertEquals(-1, f.getInt("next_ovulation_days"));
        assertEquals(-1, f.getInt("next_fertile_days"));
    }
}
