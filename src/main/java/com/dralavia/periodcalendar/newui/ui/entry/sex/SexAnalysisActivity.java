/*
 * Shows the analysis screen: a RecyclerView of five chart items, numbered 0 to 4, backed by a
 * shared SexAnalysisData model. onCreate binds the views, fills the model from stored results and
 * cached forum JSON, and builds the adapter. Background threads running SexAnalysisTask load the
 * rest; one always starts, and a second starts only when no forum item could be parsed from the
 * cache. The static and final helpers load records, list data, an integer pair and orgasm counts.
 * Each turns a failure into null, an empty list, {-1,-1} or zeros instead of passing the exception
 * on.
 */
package com.dralavia.periodcalendar.newui.ui.entry.sex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.utils.adaptive.AdaptiveContentLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.SexAnalysisEvents;
import unnamed.Logger;
import unnamed.AnalysisScrollListener;
import unnamed.ActivitySexAnalysisBinding;
import unnamed.SexAnalysisAdapter;
import unnamed.AnalysisTracker;
import unnamed.ErrorLogger;
import unnamed.SexAnalysisData;
import unnamed.ComponentInjector;
import unnamed.ErrorReporter;
import unnamed.AnalysisResults;
import unnamed.SyncPrefs;
import unnamed.SexAnalysisDimensionsCallback;
import unnamed.SexAnalysisClickListener;
import unnamed.SexAnalysisTask;
import unnamed.AppContext2;
import unnamed.SexRecord;
import unnamed.Preferences;
import unnamed.ActivityCallback;
import unnamed.ViewFinder;

public class SexAnalysisActivity extends BaseActivity {
    /**
     * Declared here but not read anywhere in this class's code.
     */
    public static final int DEFAULT_VALUE = 0;
    //分析结果
    public String result = "";
    public ActivitySexAnalysisBinding binding;
    public SexAnalysisAdapter chartAdapter;
    /**
     * Declared here but not read or written anywhere in this class's code.
     */
    public Parcelable listState;
    /**
     * Created in initData and handed to the adapter, so both share the one instance. applyOrgData
     * and initData write into it.
     */
    public SexAnalysisData dataModel;
    /**
     * Becomes true at the start of onDestroy, before dataModel is released, and never goes back to
     * false.
     */
    public boolean isDestroyed = false;
    /**
     * Built with this activity and selector 7 when the object is constructed; this class's code
     * does not use it.
     */
    public final ActivityCallback callback = new ActivityCallback(
        this,
        7
    );

    public SexAnalysisActivity() {
        super(0);
    }

    @Override
    public final void setTAG() {
        TAG = "SexAnalysisActivity";
    }

    /**
     * Uses the same pattern of nested required-view checks as the entry screen. The RecyclerView
     * is set up only after the layout is attached.
     */
    public final void findView() {
        View viewCustom = getLayoutInflater().inflate(R.layout.activity_sex_analysis, null, false);
        // Holds the last ID looked up, so the failure message below names the first view that was
        // missing.
        int id;
        id = R.id.adaptive_content;
        AdaptiveContentLayout adaptiveContent = ViewFinder.findChildViewById(id, viewCustom);
        if (adaptiveContent != null) {
            id = R.id.iv_close;
            ImageView ivClose = ViewFinder.findChildViewById(id, viewCustom);
            if (ivClose != null) {
                id = R.id.iv_divider;
                ImageView ivDivider = ViewFinder.findChildViewById(id, viewCustom);
                if (ivDivider != null) {
                    id = R.id.iv_eye;
                    ImageView ivEye = ViewFinder.findChildViewById(id, viewCustom);
                    if (ivEye != null) {
                        id = R.id.rv_list;
                        RecyclerView rvList = ViewFinder.findChildViewById(id, viewCustom);
                        if (rvList != null) {
                            id = R.id.tv_title;
                            TextView tvTitle = ViewFinder.findChildViewById(id, viewCustom);
                            if (tvTitle != null) {
                                // The root of activity_sex_analysis is cast to LinearLayout, so
                                // the layout's root must be that type.
                                this.binding = new ActivitySexAnalysisBinding(
                                    (LinearLayout) viewCustom,
                                    ivClose,
                                    ivEye,
                                    rvList,
                                    tvTitle
                                );
                                setContentViewCustom((LinearLayout) viewCustom, true);
                                
                                LinearLayoutManager layoutManager = new LinearLayoutManager(
                                    this, LinearLayoutManager.VERTICAL, false
                                );
                                // The orientation is set again before the manager is attached
                                // to the list.
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                binding.rvList.setLayoutManager(layoutManager);
                                //关闭默认动画
                                binding.rvList
                                    .setItemAnimator(null);
                                //禁止嵌套滑动
                                binding.rvList
                                    .setNestedScrollingEnabled(false);
                                //滚动监听
                                binding.rvList
                                    .addOnScrollListener(new AnalysisScrollListener(1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null.
        String missingId = viewCustom.getResources().getResourceName(id);
        Logger.fail("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking, injection and the "show" event all run before any view exists.
        AnalysisTracker.track("sex");
        ComponentInjector.inject(this);
        SexAnalysisEvents.log("show");
        // initData must follow findView and come before the adapter, because the adapter is given
        // dataModel. setupHeader needs the binding.
        findView();
        initData();
        setupHeader();
        ArrayList<Integer> chartsList = new ArrayList<>();
        // Each of the five integers, 0 to 4, is one list item the adapter receives; the order of
        // the list is the order on screen.
        chartsList.add(0);
        chartsList.add(1);
        chartsList.add(2);
        chartsList.add(3);
        chartsList.add(4);
        chartAdapter = new SexAnalysisAdapter(
            this,
            chartsList,
            dataModel
        );
        binding.rvList.setVisibility(View.INVISIBLE);
        binding.rvList.setAdapter(
            chartAdapter
        );
        //开启线程
        new Thread(new SexAnalysisTask(
            this,
            0
        )).start();
        // Registered last, after the adapter and the background task are in place.
        watchAdaptiveDimensions(new SexAnalysisDimensionsCallback(this, 0));
    }

    @Override
    public final void initData() {
        // Both indices start at -1 before any data is loaded.
        dataModel = new SexAnalysisData();
        dataModel.selectedIndex = -1;
        dataModel.secondaryIndex = -1;
        //分析结果
        result = AnalysisResults.read(this);
        // A null preferences object or a null stored string both leave bbs1Result as "", which
        // parseBbsItem turns into null.
        SharedPreferences sharePref = SyncPrefs.getPreferences(this);
        String bbs1Result = "";
        if (sharePref != null) {
            String content = sharePref.getString("bbs1_result", "");
            if (content != null) {
                bbs1Result = content;
            }
        }
        //解析内容
        BBSItem bbsItem = parseBbsItem(bbs1Result);
        // A second background task, with selector 3, starts only when the cache holds no parsable
        // item. Otherwise the parsed item goes straight into the model.
        if (bbsItem == null) {
            //开启线程
            new Thread(new SexAnalysisTask(
                this,
                3
            )).start();
        } else {
            dataModel.bbsItem = bbsItem;
        }
    }

    @Override
    public final void onDestroy() {
        // The flag is set before release, so anything that checks it sees the screen as gone while
        // the model is being released.
        isDestroyed = true;
        if (dataModel != null) {
            dataModel.release();
        }
        super.onDestroy();
    }

    /**
     * The title resource is chosen by the boolean extra "from_report", which defaults to false
     * when it is missing or there is no intent. Close and eye get SexAnalysisClickListener
     * selectors 0 and 1.
     */
    public final void setupHeader() {
        boolean fromReport = getIntent() != null
            && getIntent().getBooleanExtra("from_report", false);
        int titleRes = fromReport ? R.string.intimacy_report_title : R.string.tab_analysis;
        binding.tvTitle.setText(titleRes);
        binding.ivClose.setOnClickListener(new SexAnalysisClickListener(
            this,
            0
        ));
        binding.ivEye.setOnClickListener(new SexAnalysisClickListener(
            this,
            1
        ));
    }

    //从其余日期进入原始数据列表
    public static ArrayList loadRecords(SexAnalysisActivity activity) {
        try {
            ArrayList records;
            long now = System.currentTimeMillis();
            // The query is given the current time in milliseconds and the activity.
            records = AppContext2.recordStore.queryRecords(
                now,
                activity
            );
            ArrayList<SexRecord> items = new ArrayList<>();
            // The list is copied in reverse order, so [a, b, c] becomes [c, b, a]. Each element
            // must be a SexRecord; a wrong type throws and ends up in the catch below.
            for (int i = records.size() - 1; i >= 0; i--) {
                items.add(
                    (SexRecord) records.get(i)
                );
            }
            return items;
        } catch (Exception exception) {
            // Creates the shared ErrorReporter on first use, with state -2, code -1 and type -1,
            // and reuses it afterward.
            if (ErrorReporter.instance == null) {
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.state = -2;
                errorReporter.code = -1;
                errorReporter.type = -1;
                ErrorReporter.instance = errorReporter;
            }
            ErrorReporter.instance.report(
                activity,
                exception
            );
            // Callers must handle null here, because a failed load gives null rather than an empty
            // list.
            return null;
        }
    }

    /**
     * If the query throws, the stack trace is printed and an empty list is returned instead.
     */
    public final ArrayList loadList() {
        Preferences preference = AppContext2.dataStore;
        try {
            return preference.queryList(
                AppContext2.getDatabase(this),
                this,
                true
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Returns the two values only when the query gives exactly two elements. Any other size, a
     * null list or a null element gives {-1, -1}. For example, [5, 7] gives {5, 7}, and [5] gives
     * {-1, -1}.
     */
    public final int[] loadIntPair() {
        try {
            ArrayList list = AppContext2.dataStore.queryPair(this);
            if (list.size() == 2) {
                return new int[]{
                    (Integer) list.get(0),
                    (Integer) list.get(1)
                };
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return new int[]{
            -1,
            -1
        };
    }

    /**
     * The first five list entries go into orgFirst through orgFifth in order; missing positions
     * become 0 and extra entries are ignored. For example, [4, 2] gives 4, 2, 0, 0, 0.
     */
    public static void applyOrgData(SexAnalysisActivity activity, Object object) {
        ArrayList<Integer> resultList;
        if (object instanceof ArrayList) {
            resultList = (ArrayList<Integer>) object;
        } else {
            // Anything other than an ArrayList is logged and then treated as an empty list, so all
            // five fields become 0.
            resultList = new ArrayList();
            ErrorLogger.getInstance()
                .log(activity, "SexAnalysisActivity:unexpected org data " + object);
        }
        activity.dataModel.orgFirst = resultList.size() >= 1 ? resultList.get(0) : 0;
        activity.dataModel.orgSecond = resultList.size() >= 2 ? resultList.get(1) : 0;
        activity.dataModel.orgThird = resultList.size() >= 3 ? resultList.get(2) : 0;
        activity.dataModel.orgFourth = resultList.size() >= 4 ? resultList.get(3) : 0;
        activity.dataModel.orgFifth = resultList.size() >= 5 ? resultList.get(4) : 0;
    }

        /**
         * Turns the cached JSON into a BBSItem. Null or empty input, malformed JSON, or a missing
         * "hot" or "news" object all lead to null; a missing "hot" or "news" causes a
         * NullPointerException that the catch turns into null.
         */
        public static BBSItem parseBbsItem(String resultBbs) {
        if (resultBbs == null || resultBbs.equals("")) {
            return null;
        }
        try {
            BBSItem bbsItem = new BBSItem();
            JSONObject json = new JSONObject(resultBbs);
            JSONObject hotRecord = json.optJSONObject("hot");
            JSONObject newRecord = json.optJSONObject("news");
            // String fields that are missing default to "", while the view and reply counts
            // default to "0".
            bbsItem.setForumName(json.optString("forum_name", ""));
            bbsItem.setForumUrl(json.optString("forum_url", ""));
            bbsItem.setHotAvatar(hotRecord.optString("user_avatar", ""));
            bbsItem.setHotUsername(hotRecord.optString("username", ""));
            bbsItem.setHotTitle(hotRecord.optString("topic_title", ""));
            bbsItem.setHotText(hotRecord.optString("post_text", ""));
            bbsItem.setHotViews(hotRecord.optString("topic_views", "0"));
            bbsItem.setHotReplies(hotRecord.optString("topic_replies", "0"));
            bbsItem.setHotUrl(hotRecord.optString("url", ""));
            bbsItem.setNewsAvatar(newRecord.optString("user_avatar", ""));
            bbsItem.setNewsUsername(newRecord.optString("username", ""));
            bbsItem.setNewsTitle(newRecord.optString("topic_title", ""));
            bbsItem.setNewsText(newRecord.optString("post_text", ""));
            bbsItem.setNewsViews(newRecord.optString("topic_views", "0"));
            bbsItem.setNewsReplies(newRecord.optString("topic_replies", "0"));
            bbsItem.setNewsUrl(newRecord.optString("url", ""));
            return bbsItem;
        } catch (Exception ignored) {}
        return null;
    }
}
