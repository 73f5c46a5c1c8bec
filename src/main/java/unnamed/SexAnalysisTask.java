// Background loads of the intimacy analysis (SexAnalysisActivity): 0 the recent cycles and the intimacy figures, 3 the forum topics; results go to the screen on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.newui.ui.entry.sex.SexAnalysisActivity;
import com.dralavia.periodcalendar.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public final class SexAnalysisTask implements Runnable {
    /** The forum's topic feed (the same feed the old intimacy screen shows). */
    private static final String FORUM_FEED = "https://en.forum-site.example/api.php?m=ap";

    private final SexAnalysisActivity activity;
    private final int code;

    public SexAnalysisTask(SexAnalysisActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 3) {
            loadForum();
        } else {
            loadFigures();
        }
    }

    private void loadFigures() {
        final ArrayList records = SexAnalysisActivity.loadRecords(activity);
        final ArrayList counts = activity.loadList();
        final int[] pair = activity.loadIntPair();
        post(new Runnable() {
            @Override
            public void run() {
                SexAnalysisData data = activity.dataModel;
                SexAnalysisActivity.applyOrgData(activity, counts);
                data.selectedIndex = pair[0];
                data.secondaryIndex = pair[1];
                data.recentRecords = records == null ? new ArrayList<>() : (List) records;
                data.applyToCards();
                data.loaded = true;
                AnalysisResults.save(activity, data);
                activity.chartAdapter.notifyDataSetChanged();
                activity.binding.rvList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadForum() {
        String content = NetworkHelper.getHttpContent(activity, FORUM_FEED);
        final BBSItem item = SexAnalysisActivity.parseBbsItem(content);
        if (item == null) {
            return;
        }
        SyncPrefs.getPreferences(activity).edit().putString("bbs1_result", content).apply();
        post(new Runnable() {
            @Override
            public void run() {
                activity.dataModel.bbsItem = item;
                activity.chartAdapter.notifyDataSetChanged();
            }
        });
    }

    private void post(final Runnable step) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed && activity.dataModel != null) {
                    step.run();
                }
            }
        });
    }
}
