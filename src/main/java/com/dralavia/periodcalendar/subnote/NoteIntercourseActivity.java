/*
 * Shows and edits the intimacy details of one calendar day's note as a vertical list of cards in a
 * RecyclerView. initData copies the note fields into a shared IntercourseData, builds the card
 * type list and creates the adapter; bindEvents then attaches the adapter and starts a worker
 * thread that loads stats, frequency and recent records. Worker threads do not touch views: they
 * fill data or post a Message, and the handler stores the values and refreshes the matching card
 * on the main thread. A forum item, read from cache or the network, fills another card along with
 * its avatar images. Leaving by the back button or the back key writes the note back and finishes
 * with RESULT_OK.
 */
package com.dralavia.periodcalendar.subnote;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.IntercourseCardAdapter;
import com.dralavia.periodcalendar.ads.card.CardAds;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AdConfig;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.model_compat.IntercourseData;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.theme.ThemeHelper;
import com.dralavia.periodcalendar.utils.NetworkHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoteIntercourseActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Card types in display order, rebuilt by buildItemList; 0 to 7 are content cards and a single
     * -1 marks where the ad card goes.
     */
    private ArrayList<Integer> itemTypes;
    private IntercourseCardAdapter adapter;

    public IntercourseCardAdapter getAdapter() {
        return adapter;
    }

    /**
     * ui
     */
    private LinearLayout recyclerLayout;
    /**
     * top
     */
    private ImageButton backButton;

    /**
     * data
     */
    private int from = 0;
    /**
     * Set only when the screen is opened with from == 0; saveNote writes nothing while it is null.
     */
    private Cell cell;
    /**
     * Shared by the adapter, the handler and the worker threads; it holds the edited fields, the
     * loaded counts, the forum item and the avatar bitmaps.
     */
    private IntercourseData data = new IntercourseData();

    /**
     * Message codes for the handler; each one picks which card to refresh and is not a card type
     * itself: typeThree refreshes type 2, typeFour type 6, typeOne type 4, and typeFive and
     * typeSix type 5.
     */
    private final int typeOne = 1;
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    private final int typeSix = 6;

    /**
     * Forum host chosen by initBaseUrl from the locale; fetchBbsItem puts it in front of the
     * request path.
     */
    private String baseUrl = "";

    /**
     * Set first thing in onDestroy; every handler case and each send method check it, so queued
     * messages and loads not yet started are skipped once the screen is gone.
     */
    private boolean destroyed = false;

    // DATA PROCESSOR
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the thread that creates the activity, which is the
            // main thread, so worker threads post here instead of calling the adapter directly.
            switch (msg.what) {
                case typeThree:
                    if (destroyed) {
                        break;
                    }
                    // arg1 and arg2 carry the two stats values; both are 0 when loadStats did not
                    // return exactly two.
                    data.statsPrimary = msg.arg1;
                    data.statsSecondary = msg.arg2;
                    adapter.notifyItemChanged(adapter.indexOfType(2));
                    break;
                case typeFour:
                    if (destroyed) {
                        break;
                    }
                    // Frequency pair; -1 in both means loadFrequency did not return exactly two
                    // values.
                    data.frequencyPrimary = msg.arg1;
                    data.frequencySecondary = msg.arg2;
                    adapter.notifyItemChanged(adapter.indexOfType(6));
                    break;
                case typeOne:
                    if (destroyed) {
                        break;
                    }
                    // sendHistoryMessage has already filled recentRecords before posting, so only
                    // the redraw is left.
                    adapter.notifyItemChanged(adapter.indexOfType(4));
                    break;
                case typeFive:
                    if (destroyed) {
                        break;
                    }
                    BBSItem item = (BBSItem) msg.obj;
                    // A null item from a failed download or parse, a null forum name or the
                    // literal text "null" is rejected, and the item already shown stays; a valid
                    // item replaces data.bbsItem, and its avatars are loaded off the main thread,
                    // which ends in a typeSix message.
                    if (item != null && item.getForumName() != null && !item.getForumName().equals("null")) {
                        data.bbsItem = item;
                        adapter.notifyItemChanged(adapter.indexOfType(5));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadAvatarBitmaps();
                            }
                        }).start();
                    }
                    break;
                case typeSix:
                    if (destroyed) {
                        break;
                    }
                    // Posted by loadAvatarBitmaps once the circle avatars are stored in data.
                    adapter.notifyItemChanged(adapter.indexOfType(5));
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        admobBannerId = "ADMOB_BANNER_ID_PLACEHOLDER";
        fanBannerId = "FAN_BANNER_ID_PLACEHOLDER";
        fanInterstitialId = "FAN_INTERSTITIAL_ID_PLACEHOLDER";
        super.onCreate(savedInstanceState);
        this.fullScreen = true;
        setContentView(ThemeHelper.getLayoutId(this, R.layout.note_intercourse_96));
        // Order matters: initData builds the adapter that bindEvents attaches to the RecyclerView
        // created by initViews.
        initViews();
        initData();
        bindEvents();
    }

    /**
     * init ui
     */
    public void initViews() {
        backButton = findViewById(ThemeHelper.getViewId(this, R.id.bt_back));


        recyclerLayout = findViewById(ThemeHelper.getViewId(this, R.id.my_recycler_view_layout));

        // The RecyclerView comes from a separate layout and replaces whatever the container held.
        View recylerView = LayoutInflater.from(this).inflate(R.layout.recycle_view, null);
        recyclerView = recylerView.findViewById(R.id.my_recycler_view);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // With no item animator, notifyItemChanged redraws a card in place without an animation.
        recyclerView.setItemAnimator(null);

        recyclerLayout.removeAllViews();
        recyclerLayout.addView(recylerView);
    }

    /**
     * init data
     */
    public void initData() {
        // from defaults to 0; only in that case is a Cell expected in the intent and its note
        // copied into data.
        from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            cell = (Cell) getIntent().getSerializableExtra("cell");
            NoteCompat oldNote = cell.getNote();
            // A leading "#" on an intimate note's mood string stands for the marked flag; saveNote
            // adds or strips it again to match data.marked.
            if (oldNote.isIntimate() && oldNote.getMoods().startsWith("#")) {
                data.marked = true;
            }
            data.intimateDetail = oldNote.getIntimateDetail();
            data.intimateExtra = oldNote.getIntimateExtra();
        }

        // load base url
        initBaseUrl();
        // load article
        BBSItem item0 = parseBbsItem(AppSettings.getBbsCache(this));
        // Cached forum JSON is tried first; only when there is none or it fails to parse does a
        // network fetch start, and its result arrives later as a typeFive message.
        if (item0 == null) {
            fetchBbsItem("/api.php?m=ap");
        } else {
            data.bbsItem = item0;
        }
        if (AdConfig.isSexFlowCardAd(this)) {
            data.cardAds = new CardAds();
        }
        // The type list must exist before the adapter is built from it.
        buildItemList(false);
        adapter = new IntercourseCardAdapter(this, itemTypes, data, from);
    }

    /**
     * Always adds types 0 to 7 in order plus exactly one -1 ad slot. Seven settings are counted as
     * the list grows, each checked right after its card is added; the slot goes after the card at
     * which the enabled count first reaches 3, or at the end if it never does. Example: first
     * setting off and second, third and fourth on gives 0,1,2,3,-1,4,5,6,7; only two settings on
     * gives 0 to 7 and then -1.
     */
    public void buildItemList(boolean refresh) {
        itemTypes = new ArrayList<>();
        boolean ad = false;
        Integer cardCount = 0;
        itemTypes.add(0);
        if (AppSettings.isFirstCardEnabled(this)) {
            cardCount += 1;
        }
        itemTypes.add(1);
        if (AppSettings.isSecondCardEnabled(this)) {
            cardCount += 1;
        }
        itemTypes.add(2);
        if (AppSettings.isThirdCardEnabled(this)) {
            cardCount += 1;
        }
        // After three checks the count can be 3 only if all three settings are on.
        if (cardCount == 3) {
            itemTypes.add(-1);
            ad = true;
        }

        itemTypes.add(3);
        // Once the slot is placed, later settings are no longer counted.
        if (!ad && AppSettings.isFourthCardEnabled(this)) {
            cardCount += 1;
            if (cardCount == 3) {
                itemTypes.add(-1);
                ad = true;
            }
        }

        itemTypes.add(4);
        if (!ad && AppSettings.isFifthCardEnabled(this)) {
            cardCount += 1;
            if (cardCount == 3) {
                itemTypes.add(-1);
                ad = true;
            }
        }

        itemTypes.add(5);
        if (!ad && AppSettings.isSixthCardEnabled(this)) {
            cardCount += 1;
            if (cardCount == 3) {
                itemTypes.add(-1);
                ad = true;
            }
        }

        itemTypes.add(6);
        if (!ad && AppSettings.isSeventhCardEnabled(this)) {
            cardCount += 1;
            if (cardCount == 3) {
                itemTypes.add(-1);
                ad = true;
            }
        }

        itemTypes.add(7);
        if (!ad) {
            itemTypes.add(-1);
        }
    }


    /**
     * bind events
     */
    public void bindEvents() {
        //top
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
        // The adapter is attached before loading starts, so the handler's notifyItemChanged calls
        // reach a bound list.
        recyclerView.setAdapter(adapter);
        loadInBackground(true);
    }

    private void loadInBackground(final boolean refresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three loads run one after another on this single thread, and each posts its
                // own message, so each card refreshes as soon as its load finishes.
                sendStatsMessage(refresh);
                sendSummaryMessage();
                sendHistoryMessage();
                // end load
                data.loaded = true;
                // Covers a cached forum item; with no item it returns without posting anything.
                loadAvatarBitmaps();
            }
        }).start();
    }

    /**
     * refresh data
     */
    public void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until the first load has finished; the note is saved before stats
                // and frequency are reloaded, and stats use refresh false.
                if (data.loaded) {
                    saveNote();
                    sendStatsMessage(false);
                    sendSummaryMessage();
                }
            }
        }).start();
    }

    /**
     * Reloads only the stats card on a worker thread, without saving the note.
     */
    public void refreshDataQuietly() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data.loaded) {
                    sendStatsMessage(false);
                }
            }
        }).start();
    }


    /**
     * If the load throws, the error is reported and no message is sent, so the card keeps its
     * previous values.
     */
    private void sendStatsMessage(boolean refresh) {
        try {
            Message typeThreeMsg = Message.obtain();
            typeThreeMsg.what = typeThree;
            if (!destroyed) {
                // loadInBackground passes its own refresh argument through; both refresh methods
                // pass false.
                ArrayList<Integer> c = AppSettings.NoteDao.loadStats(this, refresh);
                if (c.size() == 2) {
                    typeThreeMsg.arg1 = c.get(0);
                    typeThreeMsg.arg2 = c.get(1);
                } else {
                    typeThreeMsg.arg1 = 0;
                    typeThreeMsg.arg2 = 0;
                }
                handler.sendMessage(typeThreeMsg);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void sendSummaryMessage() {
        try {
            Message typeFourMsg = Message.obtain();
            typeFourMsg.what = typeFour;
            if (!destroyed) {
                ArrayList<Integer> c = AppSettings.NoteDao.loadFrequency(this);
                if (c.size() == 2) {
                    typeFourMsg.arg1 = c.get(0);
                    typeFourMsg.arg2 = c.get(1);
                } else {
                    typeFourMsg.arg1 = -1;
                    typeFourMsg.arg2 = -1;
                }
                handler.sendMessage(typeFourMsg);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void sendHistoryMessage() {
        try {
            long time = System.currentTimeMillis();
            if (!destroyed) {
                ArrayList c = AppSettings.DateUtils.getRecentRecords(this, time, 6);
                data.recentRecords = new ArrayList<>();
                // Copies the records in reverse order, so [a, b, c] becomes [c, b, a].
                for (int i = c.size() - 1; i >= 0; i--) {
                    ((ArrayList) data.recentRecords).add(c.get(i));
                }
                handler.sendEmptyMessage(typeOne);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private void saveNote() {
        // Does nothing before loading completes or when the screen was opened without a cell.
        if (data.loaded && cell != null) {
            NoteCompat note = cell.getNote();
            // Saving from this screen always sets the intimate flag to 1.
            note.setIntimate(1);
            String moodString = note.getMoods();
            if (moodString == null) {
                moodString = "";
            }
            // Keeps the "#" prefix in step with marked: "2,5," becomes "#2,5," when marked,
            // "#2,5," becomes "2,5," when not, and a lone "#" becomes empty.
            if (data.marked) {
                if (!moodString.startsWith("#")) {
                    moodString = "#" + moodString;
                    note.setMoods(moodString);
                }
            } else {
                if (moodString.startsWith("#")) {
                    if (moodString.length() > 1) {
                        moodString = moodString.substring(1, moodString.length());
                    } else {
                        moodString = "";
                    }
                    note.setMoods(moodString);
                }
            }
            note.setIntimateDetail(data.intimateDetail);
            note.setIntimateExtra(data.intimateExtra);
            AppSettings.DateUtils.updateNote(this, AppSettings.NoteDao, note);
        }
    }

    private void saveAndExit() {
        saveNote();
        // RESULT_OK is set even when saveNote wrote nothing.
        setResult(RESULT_OK);
        finish();
    }

    // sync article from network

    private void fetchBbsItem(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread because this is network I/O; the raw response is cached
                // as is, before parsing, so the next open reads it back through parseBbsItem.
                String content = NetworkHelper.getHttpContent(NoteIntercourseActivity.this, baseUrl + url);
                AppSettings.setBbsCache(NoteIntercourseActivity.this, content);
                BBSItem item = parseBbsItem(content);
                Message message = Message.obtain();
                message.what = typeFive;
                message.obj = item;
                // item may be null here; the typeFive case filters that out.
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * Called only from worker threads (loadInBackground and the typeFive case). Each avatar that
     * downloads is turned into a circle bitmap and the downloaded original is recycled. typeSix is
     * posted even if neither image arrived.
     */
    private void loadAvatarBitmaps() {
        try {
            if (data.bbsItem != null) {
                //加载avatar
                Bitmap hot = NetworkHelper.getBitmapFromWeb(data.bbsItem.getHotAvatar());
                if (hot != null && !hot.isRecycled()) {
                    data.hotAvatar = toCircleBitmap(hot);
                    // The original is recycled only after its pixels have been drawn into the
                    // separate circle bitmap.
                    hot.recycle();
                }
                Bitmap news = NetworkHelper.getBitmapFromWeb(data.bbsItem.getNewsAvatar());
                if (news != null && !news.isRecycled()) {
                    data.newsAvatar = toCircleBitmap(news);
                    news.recycle();
                }
                handler.sendEmptyMessage(typeSix);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
    }

    private BBSItem parseBbsItem(String jsonStr) {
        // Null or empty text gives null, and initData then falls back to a network fetch.
        if (jsonStr == null || jsonStr.equals("")) {
            return null;
        }
        try {
            BBSItem article = new BBSItem();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // If "hot" or "news" is missing or not an object, the cast or the first optString on
            // it throws; the catch reports the error and returns null, so a partly filled item is
            // never returned.
            JSONObject hot = (JSONObject) jsonObject.opt("hot");
            JSONObject news = (JSONObject) jsonObject.opt("news");
            article.setForumName(jsonObject.optString("forum_name", ""));
            article.setForumUrl(jsonObject.optString("forum_url", ""));
            article.setHotAvatar(hot.optString("user_avatar", ""));
            article.setHotUsername(hot.optString("username", ""));
            article.setHotTitle(hot.optString("topic_title", ""));
            article.setHotText(hot.optString("post_text", ""));
            // Views and replies default to the text "0"; the other fields default to empty text.
            article.setHotViews(hot.optString("topic_views", "0"));
            article.setHotReplies(hot.optString("topic_replies", "0"));
            article.setHotUrl(hot.optString("url", ""));
            article.setNewsAvatar(news.optString("user_avatar", ""));
            article.setNewsUsername(news.optString("username", ""));
            article.setNewsTitle(news.optString("topic_title", ""));
            article.setNewsText(news.optString("post_text", ""));
            article.setNewsViews(news.optString("topic_views", "0"));
            article.setNewsReplies(news.optString("topic_replies", "0"));
            article.setNewsUrl(news.optString("url", ""));
            return article;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
            return null;
        }
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then uses SRC_IN so the source shows only where
     * the mask is opaque. The radius is half the width by integer division: a 100x100 image
     * becomes a circle of radius 50, while a non-square image gets rounded ends instead. Returns
     * null if drawing fails.
     */
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = bitmap.getWidth() / 2;
            paint.setAntiAlias(true);
            // Starting fully transparent keeps everything outside the mask see-through.
            canvas.drawARGB(0, 0, 0, 0);
            // The mask colour itself never shows; under SRC_IN only its opacity matters.
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
            return null;
        }
    }

    /**
     * Language codes are checked first, then the countries cn and tw, then es, ko and pt; anything
     * else gets the English host. A zh locale therefore picks its host by country, and a zh locale
     * with another country falls back to English.
     */
    private void initBaseUrl() {
        if (locale.getLanguage().toLowerCase().equals("ja")) {
            baseUrl = "https://jp.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("ru")) {
            baseUrl = "https://ru.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("de")) {
            baseUrl = "https://de.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("fr")) {
            baseUrl = "https://fr.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("it")) {
            baseUrl = "https://it.forum-site.example";
        } else if (locale.getCountry().toLowerCase().equals("cn")) {
            baseUrl = "https://zh-cn.forum-site.example";
        } else if (locale.getCountry().toLowerCase().equals("tw")) {
            baseUrl = "https://zh-tw.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("es")) {
            baseUrl = "https://es.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("ko")) {
            baseUrl = "https://kr.forum-site.example";
        } else if (locale.getLanguage().toLowerCase().equals("pt")) {
            baseUrl = "https://pt.forum-site.example";
        } else {
            baseUrl = "https://en.forum-site.example";
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes instead of using the default back handling; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Set before data.release so that queued handler messages and loads not yet started do no
        // further work.
        destroyed = true;
        if (data != null) {
            data.release();
        }
        super.onDestroy();
    }

    @Override
    public void getScreenName() {
        // Supplies the screenName value for the base class; the text is kept as it is.
        screenName = "做爱信息页面";
    }
}
