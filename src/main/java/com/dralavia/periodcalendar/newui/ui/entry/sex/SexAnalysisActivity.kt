/*
 * Shows an analysis screen as a RecyclerView whose rows read from one shared AnalysisState.
 * onCreate runs findView, initData and initView in that order: views are bound first, the state is
 * created next, and only then is the adapter built over that state. Results arrive as messages on
 * ResultHandler, which writes counts, a position and limit pair, forum content or a full load
 * result into the state and redraws the matching adapter item. The list stays invisible until
 * MSG_LOAD_DONE marks the state loaded. onDestroy sets a flag so that later messages are ignored.
 */
package com.dralavia.periodcalendar.newui.ui.entry.sex

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.ViewFinder
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.BBSItem
import ci.AppSettings
import ej.BaseActivity
import fi.PermissionPrefs
import gi.ActivitySexAnalysisBinding
import ji.ActivityNavigator
import ji.EventLogger
import ji.ScreenTracker
import pi.ErrorReporter
import pi.ErrorReporter2
import ri.AnalysisState
import ri.SexRecord
import wj.BbsFetcher
import wj.HideDialog
import wj.SexAnalysisAdapter

class SexAnalysisActivity : BaseActivity() {

    lateinit var binding: ActivitySexAnalysisBinding
    lateinit var state: AnalysisState
    lateinit var adapter: SexAnalysisAdapter

    @JvmField
    var cacheKey: String = ""
    /**
     * Set in onDestroy before the state is released. Every handler branch checks it, so a message
     * arriving after destruction touches neither the released state nor the adapter.
     */
    @JvmField
    var destroyed = false

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is what lets handleMessage update views.
     */
    @JvmField
    val handler = ResultHandler()

    inner class ResultHandler : Handler() {

        override fun handleMessage(msg: Message) {

            when (msg.what) {

                // msg.obj should be a list of up to five Int counts, but applyOrgData also
                // tolerates other types. Only the adapter item at itemIndex(1) is redrawn.
                MSG_ORG_DATA_OK -> {

                    if (!destroyed) {

                        applyOrgData(msg.obj)

                        adapter.notifyItem(adapter.itemIndex(1))

                    }

                }

                // Position and limit travel in arg1 and arg2, so no object is needed. loadPair
                // returns -1 for both on failure, matching the initial values set in initData.
                MSG_RECORD_PAIR_OK -> {

                    if (!destroyed) {

                        state.position = msg.arg1
                        state.limit = msg.arg2

                        adapter.notifyItem(adapter.itemIndex(3))

                    }

                }

                MSG_BBS_OK -> {

                    if (!destroyed) {

                        val item = msg.obj as BBSItem?

                        if (item != null) {

                            val name = item.forumName

                            // Both a null name and the literal text "null" are rejected. In that
                            // case the previously stored item and row 2 stay as they were.
                            if (name != null && name != "null") {

                                state.bbsItem = item

                                adapter.notifyItem(adapter.itemIndex(2))

                            }

                        }

                    }

                }

                MSG_LOAD_DONE -> {

                    if (!destroyed) {

                        // obj must be a PendingResult. All of its fields are copied in one step,
                        // so the state is marked loaded together with its counts, records,
                        // position and limit.
                        val p = msg.obj as PendingResult

                        applyOrgData(p.counts)

                        state.position = p.position
                        state.limit = p.limit
                        state.records = p.records
                        state.loaded = true

                        // A full refresh is used because every row may depend on the newly loaded
                        // fields. The list becomes visible only after this, so it is not shown
                        // with the initial -1 values.
                        adapter.refresh()

                        binding.list.visibility = View.VISIBLE

                    }

                }

            }

        }

    }

    /**
     * Carries one complete load result for MSG_LOAD_DONE. If counts is null, applyOrgData logs it
     * and sets all five counts to 0.
     */
    class PendingResult {

        @JvmField
        var counts: ArrayList<Int>? = null
        @JvmField
        var records: ArrayList<SexRecord>? = null
        @JvmField
        var position = -1
        @JvmField
        var limit = -1

    }

    /**
     * Logs "roll" once each time a drag starts, not on every scroll step.
     */
    class ScrollTracker : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                EventLogger.log("roll")

            }

        }

    }

    /**
     * Each lookup throws with the resource name when a view is missing, so a layout mismatch fails
     * at startup. iv_divider is checked only for presence and is not kept in the binding.
     */
    override fun findView() {

        val root = layoutInflater.inflate(R.layout.activity_sex_analysis, null, false)

        val close =
            ViewFinder.findChildViewById(R.id.iv_close, root) as ImageView? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_close))

        ViewFinder.findChildViewById(R.id.iv_divider, root) as ImageView? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_divider))

        val eye =
            ViewFinder.findChildViewById(R.id.iv_eye, root) as ImageView? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.iv_eye))

        val list =
            ViewFinder.findChildViewById(R.id.rv_list, root) as RecyclerView? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.rv_list))

        val title =
            ViewFinder.findChildViewById(R.id.tv_title, root) as TextView? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_title))

        binding = ActivitySexAnalysisBinding(root as LinearLayout, close, eye, list, title)

        setContentViewCustom(root, true)

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.u1(1)
        binding.list.layoutManager = layoutManager
        // With no item animator, notifyItem redraws rows in place without change animations.
        binding.list.itemAnimator = null
        binding.list.isNestedScrollingEnabled = false
        binding.list.j(ScrollTracker())

    }

    /**
     * Must run after findView and before initView, because initView hands this state to the
     * adapter.
     */
    override fun initData() {

        state = AnalysisState()
        state.position = -1
        state.limit = -1

        cacheKey = androidx.collection.c_2.h(this)

        val pref = PermissionPrefs.getPreferences(this)
        // A cached forum result is reused when it parses. Only when it is missing or unparseable
        // is a BbsFetcher started on a new thread.
        val stored = pref?.getString("bbs1_result", "") ?: ""
        val resume = parseBbsItem(stored)

        if (resume == null) {
            Thread(BbsFetcher(this)).start()
        } else {
            state.bbsItem = resume
        }

    }

    override fun initView() {

        // A missing intent and a missing extra both fall back to the Transaction_record title.
        val fromReport = intent != null && intent.getBooleanExtra("from_report", false)
        binding.title.setText(if (fromReport) R.string.wait_recording_data else R.string.Transaction_record)

        // A tap is ignored while mOnButtonClicked is set. Otherwise enableBtn runs before the
        // action.
        binding.close.setOnClickListener { v ->
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            EventLogger.log("back")
            finish()
        }

        binding.eye.setOnClickListener { v ->
            if (mOnButtonClicked) return@setOnClickListener
            enableBtn()
            EventLogger.log("hide")
            val dialog: Dialog = HideDialog(this)
            // After the dialog closes, the whole list is refreshed so the rows can reflect any
            // change the dialog made.
            dialog.setOnDismissListener {
                adapter.refresh()
            }
            dialog.show()
        }

        // Five type codes, 0 through 4 in this order, are handed to the adapter along with the
        // shared state.
        val types = ArrayList<Int>()
        types.add(0)
        types.add(1)
        types.add(2)
        types.add(3)
        types.add(4)

        adapter = SexAnalysisAdapter(this, types, state)
        // The list stays invisible until MSG_LOAD_DONE makes it visible.
        binding.list.visibility = View.INVISIBLE
        binding.list.adapter = adapter

        Thread(PairLoader(this)).start()

    }

    /**
     * Returns the two counts only when exactly two come back. Any other size, or an exception
     * (which is printed), yields {-1, -1}. For example, a three-element list also gives {-1, -1}.
     */
    fun loadPair(): IntArray {

        try {
            val list = AppSettings.databaseUtils.loadPairCounts(this)
            if (list.size == 2) return intArrayOf(list[0] as Int, list[1] as Int)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return intArrayOf(-1, -1)

    }

    /**
     * Anything other than an ArrayList is reported and treated as empty. Missing positions default
     * to 0, so a list [4, 2] sets count0 to 4, count1 to 2, and count2 through count4 to 0.
     * Elements past the fifth are ignored.
     */
    private fun applyOrgData(data: Any?) {

        val list = if (data is ArrayList<*>) data else {
            ErrorReporter2.getInstance().logMessage(this, "SexAnalysisActivity:unexpected org data " + data)
            ArrayList<Any>()
        }

        state.count0 = if (list.size >= 1) list[0] as Int else 0
        state.count1 = if (list.size >= 2) list[1] as Int else 0
        state.count2 = if (list.size >= 3) list[2] as Int else 0
        state.count3 = if (list.size >= 4) list[3] as Int else 0
        state.count4 = if (list.size >= 5) list[4] as Int else 0

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        ScreenTracker.setScreen("sex")
        ActivityNavigator.register(this)
        EventLogger.log("show")
        findView()
        initData()
        initView()
    }

    override fun onDestroy() {
        destroyed = true
        // state may be uninitialized if onCreate stopped before initData. destroyed is set first
        // so that queued messages skip the released state.
        if (::state.isInitialized) state.release()
        super.onDestroy()
    }

    override fun setTAG() {
        TAG = "SexAnalysisActivity"
    }

    companion object {

        const val MSG_ORG_DATA_OK = 3
        const val MSG_RECORD_PAIR_OK = 4
        const val MSG_BBS_OK = 5
        const val MSG_LOAD_DONE = 6

        /**
         * Reverses the records fetched for the current time, so [a, b, c] becomes [c, b, a]. On
         * any exception it reports through the shared ErrorReporter and returns null, so callers
         * must handle null.
         */
        @JvmStatic
        fun loadHistory(activity: SexAnalysisActivity): ArrayList<SexRecord>? {

            return try {
                val now = System.currentTimeMillis()
                val records = AppSettings.settingsStore.getRecords(activity, now)
                val list = ArrayList<SexRecord>()
                var i = records.size - 1
                while (i >= 0) {
                    list.add(records[i] as SexRecord)
                    i--
                }
                list
            } catch (e: Exception) {
                // Lazily create the shared reporter on first use
                if (ErrorReporter.instance == null) {
                    val reporter = ErrorReporter()
                    reporter.status = -2
                    reporter.errorCode = -1
                    reporter.subCode = -1
                    ErrorReporter.instance = reporter
                }
                ErrorReporter.instance!!.report(activity, e)
                null
            }

        }

        /**
         * Returns null for null or empty text and for invalid JSON. It also returns null when
         * "hot" or "news" is absent or not an object, because the cast then throws and is caught.
         * Missing keys inside those objects default to empty strings, and views and replies
         * default to "0".
         */
        @JvmStatic
        fun parseBbsItem(text: String?): BBSItem? {

            if (text == null || text == "") return null

            return try {
                val obj = org.json.JSONObject(text)
                val hot = obj.opt("hot") as org.json.JSONObject
                val news = obj.opt("news") as org.json.JSONObject

                val item = BBSItem()
                item.forumName = obj.optString("forum_name", "")
                item.forumUrl = obj.optString("forum_url", "")
                item.hotAvatar = hot.optString("user_avatar", "")
                item.hotUsername = hot.optString("username", "")
                item.hotTitle = hot.optString("topic_title", "")
                item.hotText = hot.optString("post_text", "")
                item.hotViews = hot.optString("topic_views", "0")
                item.hotReplies = hot.optString("topic_replies", "0")
                item.hotUrl = hot.optString("url", "")
                item.newsAvatar = news.optString("user_avatar", "")
                item.newsUsername = news.optString("username", "")
                item.newsTitle = news.optString("topic_title", "")
                item.newsText = news.optString("post_text", "")
                item.newsViews = news.optString("topic_views", "0")
                item.newsReplies = news.optString("topic_replies", "0")
                item.newsUrl = news.optString("url", "")
                item
            } catch (e: Exception) {
                null
            }

        }

    }

}
