/*
 * Builds a report screen as a vertical RecyclerView whose rows are named by integer type codes,
 * and fills one shared ReportData object in the background. Worker threads read cycle stats,
 * intercourse stats and recent note records from AppSettings, and may fetch a forum summary over
 * HTTP. Each result goes to a Handler keyed by message code, which writes it into ReportData and
 * redraws the matching row. Avatar bitmaps are downloaded, cropped round and stored in ReportData.
 * setActivity must come before onCreateView, because inflation, settings reads and the locale
 * check all use the activity.
 */
package com.dralavia.periodcalendar.fragment.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.IntercourseAdapter;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.resource.ResourceHelper;
import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.model_compat.ReportData;
import com.dralavia.periodcalendar.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Report fragment whose rows are redrawn one at a time as each background load finishes.
 */
public class IntercourseFragment extends Fragment {

    private View rootView;
    private BaseActivity activity;

    private LinearLayout recyclerViewLayout;
    private RecyclerView recyclerView;
    public IntercourseAdapter adapter;

    /**
     * Row order for the adapter; the Handler turns a type code into a position with indexOf.
     */
    private ArrayList<Integer> itemTypes;
    /**
     * The same instance is passed to the adapter, so fields written here show up when a row
     * rebinds.
     */
    private ReportData reportData = new ReportData();

    /**
     * Message codes; only the Handler switch reads them.
     */
    private final int daysWhat = 1;
    private final int cycleWhat = 3;
    private final int statsWhat = 4;
    private final int bbsWhat = 5;
    private final int avatarWhat = 6;

    /**
     * Empty until initBaseUrl runs; fetchBbsItem prefixes it to the API path.
     */
    private String baseUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = ResourceHelper.inflate(activity, R.layout.fragment_intercourse);

        // The RecyclerView must exist before setupAdapter attaches to it, and startLoading runs
        // last because its results reach the Handler, which uses adapter and itemTypes.
        setupRecyclerView();
        setupAdapter();
        startLoading();

        return rootView;
    }

    private boolean destroyed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so these
     * cases run there rather than on the worker threads that send the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case daysWhat:
                    if (!destroyed) {
                        reportData.recentDays = (ArrayList) msg.obj;
                        // Type 6 is the first entry of itemTypes, so this redraws position 0.
                        adapter.notifyItemChanged(itemTypes.indexOf(6));
                    }
                    break;
                case cycleWhat:
                    if (!destroyed) {
                        reportData.cycleStatsFirst = msg.arg1;
                        reportData.cycleStatsSecond = msg.arg2;
                        // Type 3 sits at position 1.
                        adapter.notifyItemChanged(itemTypes.indexOf(3));
                    }
                    break;
                case statsWhat:
                    if (!destroyed) {
                        reportData.intercourseStatsFirst = msg.arg1;
                        reportData.intercourseStatsSecond = msg.arg2;
                        // Type 8 sits at position 3.
                        adapter.notifyItemChanged(itemTypes.indexOf(8));
                    }
                    break;
                case bbsWhat:
                    if (!destroyed) {
                        BBSItem item = (BBSItem) msg.obj;
                        // An item is taken only if its forum name exists and is not the literal
                        // text "null"; a rejected or null item leaves the current data unchanged.
                        if (item != null &&
                                item.getForumName() != null && !item.getForumName().equals("null")) {
                            reportData.bbsItem = item;
                            adapter.notifyItemChanged(itemTypes.indexOf(7));
                            // Avatar downloads use the network, so they run on a new thread for
                            // the newly received item.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBitmaps();
                                }
                            }).start();
                        }
                    }
                    break;
                case avatarWhat:
                    if (!destroyed) {
                        // Both avatars are drawn in the forum row, type 7 at position 2.
                        adapter.notifyItemChanged(itemTypes.indexOf(7));
                    }
                    break;
                default:
                    break;

            }
        }
    };

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void setupRecyclerView() {
        recyclerViewLayout = (LinearLayout)
                rootView.findViewById(ResourceHelper.resolveId(activity, R.id.my_recycler_view_layout));

        // The view is inflated with no parent and then added to the container, after
        // removeAllViews leaves the container empty.
        View view = LayoutInflater.from(activity).
                inflate(R.layout.recycle_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, each notifyItemChanged redraws its row in place with no change
        // animation.
        recyclerView.setItemAnimator(null);

        recyclerViewLayout.removeAllViews();
        recyclerViewLayout.addView(view);
    }

    private void setupAdapter() {
        // The base URL must be set before the background fetch reads it
        initBaseUrl();
        // Cached JSON is used when it parses; the network fetch runs only when the cache is
        // missing, empty or unparseable.
        String bbs = AppSettings.getBbsCache(activity);
        BBSItem item = parseBbsItem(bbs);
        if (item == null) {
            fetchBbsItem("/api.php?m=ap");
        } else {
            reportData.bbsItem = item;
        }
        initItemTypes();
        adapter = new IntercourseAdapter(activity, itemTypes, reportData, 1);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Insertion order sets the positions: 6→0, 3→1, 7→2, 8→3, 9→4. The Handler never updates type
     * 9.
     */
    private void initItemTypes() {
        itemTypes = new ArrayList<>();
        itemTypes.add(6);
        itemTypes.add(3);
        itemTypes.add(7);
        itemTypes.add(8);
        itemTypes.add(9);
    }

    /**
     * A single worker runs the loaders in turn, and each one posts its own message so rows fill in
     * as they finish. loadBitmaps does work here only when a cached forum item was already set.
     */
    private void startLoading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadCycleStats();
                loadSexStats();
                loadRecentDays();
                loadBitmaps();
            }
        }).start();
    }

    /**
     * Sends the two cycle values when the list has exactly two entries, otherwise 0 and 0. If an
     * exception is thrown, it is reported and no message is sent.
     */
    private void loadCycleStats() {
        try {
            Message msg = Message.obtain();
            msg.what = cycleWhat;
            if (!destroyed) {
                ArrayList<Integer> list = AppSettings.cycleData.getCycleStats(activity, true);
                if (list.size() == 2) {
                    msg.arg1 = list.get(0);
                    msg.arg2 = list.get(1);
                } else {
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                }
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Unlike the cycle stats, a list without exactly two entries is sent as -1 and -1.
     */
    private void loadSexStats() {
        try {
            Message msg = Message.obtain();
            msg.what = statsWhat;
            if (!destroyed) {
                ArrayList<Integer> intercourse = AppSettings.cycleData.getIntercourseStats(activity);
                if (intercourse.size() == 2) {
                    msg.arg1 = intercourse.get(0);
                    msg.arg2 = intercourse.get(1);
                } else {
                    msg.arg1 = -1;
                    msg.arg2 = -1;
                }
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    private void loadRecentDays() {
        try {

            long day = System.currentTimeMillis();
            if (!destroyed) {
                // Asks for records relative to the current time; the list is then reversed before
                // it is posted.
                ArrayList recentDayList = AppSettings.noteData.getRecentRecords(activity, day, 6);
                ArrayList days = new ArrayList();
                // Walks from the end, so [a, b, c] becomes [c, b, a].
                for (int i = recentDayList.size() - 1; i >= 0; i--) {
                    days.add(recentDayList.get(i));
                }
                Message msg = Message.obtain();
                msg.what = daysWhat;
                msg.obj = days;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }

    }

    /**
     * Runs on its own thread. The raw response is cached before parsing, and the item is posted
     * even when parsing gives null, which the bbsWhat case then ignores.
     */
    private void fetchBbsItem(final String apiUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = NetworkUtils.httpGet(activity, baseUrl + apiUrl);
                AppSettings.setBbsCache(activity, s);
                BBSItem item = parseBbsItem(s);
                Message msg = Message.obtain();
                msg.what = bbsWhat;
                msg.obj = item;
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Called from the startLoading thread or from the thread started in the bbsWhat case. Each
     * avatar is handled on its own, and avatarWhat is sent whenever an item exists, even if both
     * downloads fail.
     */
    private void loadBitmaps() {
        try {
            if (reportData.bbsItem != null) {
                Bitmap icon = NetworkUtils.downloadBitmap(reportData.bbsItem.getHotUserAvatar());
                if (icon != null && !icon.isRecycled()) {
                    reportData.hotAvatar = toRoundBitmap(icon);
                    // toRoundBitmap draws into a new bitmap, so the downloaded one can be freed;
                    // if it returned null, the stored avatar is null.
                    icon.recycle();
                }
                Bitmap icon2 = NetworkUtils.downloadBitmap(reportData.bbsItem.getNewsUserAvatar());
                if (icon2 != null && !icon2.isRecycled()) {
                    reportData.newsAvatar = toRoundBitmap(icon2);
                    icon2.recycle();
                }
                handler.sendEmptyMessage(avatarWhat);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(activity, e);
        }

    }

    /**
     * Returns null for null or empty input. JSON without "hot" or "news" objects throws inside the
     * try, so it is reported and also gives null. Missing text fields default to "", and the view
     * and reply counts default to "0".
     */
    private BBSItem parseBbsItem(String s) {

        if (s != null && !s.equals("")) {
            try {
                BBSItem item = new BBSItem();
                JSONObject object = new JSONObject(s);
                JSONObject hot = (JSONObject) object.opt("hot");
                JSONObject news = (JSONObject) object.opt("news");

                item.setForumName(object.optString("forum_name", ""));
                item.setForumUrl(object.optString("forum_url", ""));
                item.setHotUserAvatar(hot.optString("user_avatar", ""));
                item.setHotUsername(hot.optString("username", ""));
                item.setHotTopicTitle(hot.optString("topic_title", ""));
                item.setHotPostText(hot.optString("post_text", ""));
                item.setHotTopicViews(hot.optString("topic_views", "0"));
                item.setHotTopicReplies(hot.optString("topic_replies", "0"));
                item.setHotUrl(hot.optString("url", ""));

                item.setNewsUserAvatar(news.optString("user_avatar", ""));
                item.setNewsUsername(news.optString("username", ""));
                item.setNewsTopicTitle(news.optString("topic_title", ""));
                item.setNewsPostText(news.optString("post_text", ""));
                item.setNewsTopicViews(news.optString("topic_views", "0"));
                item.setNewsTopicReplies(news.optString("topic_replies", "0"));
                item.setNewsUrl(news.optString("url", ""));

                return item;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(activity, e);
            }
        }
        return null;
    }

    // Returns a circular copy of the bitmap, or null on failure
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            // ARGB_8888 keeps an alpha channel, which the transparent corners need.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            // Integer division halves the width, so a 100×100 bitmap gets radius 50 and comes out
            // as a full circle, and width 101 also gives 50.
            final float roundPx = bitmap.getWidth() / 2;

            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent so the area outside the shape stays empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the opaque shape was drawn, so the shape acts
            // as a mask and only its alpha matters.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

        } catch (Exception e) {
            e.printStackTrace();
            output = null;
        }
        return output;
    }

    // Picks the forum host matching the device locale
    private void initBaseUrl() {
        // Language is tested first, then country for the two Chinese hosts, then more languages.
        // So es_TW gets the zh-tw host, because the country test comes before the es test.
        // Anything unmatched gets the English host.
        if (activity.locale.getLanguage().toLowerCase().equals("ja")) {
            baseUrl = "http://jp.forum.example";
        } else if (activity.locale.getLanguage().toLowerCase().equals("ru")) {
            baseUrl = "http://ru.forum.example";
        } else if (activity.locale.getLanguage().toLowerCase().equals("de")) {
            baseUrl = "http://de.forum.example";
        } else if (activity.locale.getLanguage().toLowerCase().equals("fr")) {
            baseUrl = "http://fr.forum.example";
        } else if (activity.locale.getLanguage().toLowerCase().equals("it")) {
            baseUrl = "http://it.forum.example";
        } else {
            if (activity.locale.getCountry().toLowerCase().equals("cn")) {
                baseUrl = "http://zh-cn.forum.example";
            } else if (activity.locale.getCountry().toLowerCase().equals("tw")) {
                baseUrl = "http://zh-tw.forum.example";
            } else {
                if (activity.locale.getLanguage().toLowerCase().equals("es")) {
                    baseUrl = "http://es.forum.example";
                } else if (activity.locale.getLanguage().toLowerCase().equals("ko")) {
                    baseUrl = "http://kr.forum.example";
                } else if (activity.locale.getLanguage().toLowerCase().equals("pt")) {
                    baseUrl = "http://pt.forum.example";
                } else {
                    baseUrl = "http://en.forum.example";
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Once set, the Handler cases skip later messages, and the loaders that have not yet
        // reached their check do not post.
        destroyed = true;
        if (reportData != null) {
            reportData.release();
        }
        super.onDestroy();
    }

}
