/*
 * Builds the feedback flow behind the settings screen. showDialog logs a show event, passes seven
 * reason entries, a submit callback and the class of ReasonFeedbackHandler to d3.a_2.a, then sets
 * the exit animation. On submit, the callback hides the keyboard, shows a blocking progress dialog
 * and, on an IO coroutine, gathers logs, turns a manual backup into debug.log in the crash log
 * folder, dismisses the dialog and passes the app name, device info and that folder to the
 * listener. ReasonFeedbackHandler logs the ticked reasons, picks the submit button state and
 * supplies texts and image previews.
 */
package dialog

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import app.backup2.BackupUtils
import app.backup2.BackupUtils2
import app.backup2.DeviceInfo
import app.backup2.EventReporter
import app.core.DateUtils
import com.drojian.alpha.feedbacklib.adapter.ReasonType
import com.drojian.alpha.feedbacklib.data.enums.SubmitButtonType
import com.dralavia.periodcalendar.R
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.EventTracker
import java.io.File

/**
 * tag is compared with "Lose Data" to add an extra report after submission, and is logged as the
 * feedback event value.
 */
class FeedbackDialog(val tag: String) {
    /**
     * Kept as a field so the IO coroutine can dismiss the same dialog that c created; each
     * submission replaces it with a new instance.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * 通过tag判断调哪里的反馈弹出框
     */
    fun showDialog(context: Activity) {
        EventTracker.logEvent(context, "setting_feedback", "show_feedback")
        // The order of these seven ReasonType entries matters: ReasonFeedbackHandler.l maps list
        // index 0 to 6 to fixed analytics tags, so adding or reordering an entry here shifts every
        // tag logged there.
        d3.a_2.a(
                context,
                false,
                arrayListOf(
                        ReasonType(context.resources.getString(R.string.prediction)), // 预测
                        ReasonType(context.resources.getString(R.string.set_backup)), // 备份
                        ReasonType(context.resources.getString(R.string.ads)), // 广告
                        ReasonType(context.resources.getString(R.string.design)), // 设计
                        ReasonType(context.resources.getString(R.string.translation)), // 语言/翻译
                        ReasonType(context.resources.getString(R.string.set_reminders)), // 提醒
                        ReasonType(context.resources.getString(R.string.something_else)) // 其他
                ),
                object : h3.a_2 {
                    // context is cast to Activity below, so a non-Activity context throws a
                    // ClassCastException before any work starts.
                    override fun c(
                            context: Context,
                            onFeedbackInfoListener: h3.b_2
                    ) {
                        // 提交反馈邮件时调用此方法
                        // 先隐藏键盘
                        val inputManager =
                                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(
                                (context as Activity).window.peekDecorView().windowToken,
                                0
                        )

                        // Not cancelable, so the user cannot close the loading indicator while the
                        // backup runs; only the coroutine below dismisses it.
                        progressDialog = ProgressDialog(context)
                        progressDialog?.setMessage(context.getString(R.string.loading))
                        progressDialog?.setCancelable(false)
                        progressDialog?.show()

                        // A new scope is made for each submission with its own job, so the work is
                        // not bound to the activity lifecycle and keeps running if the screen
                        // closes.
                        CoroutineScope(Dispatchers.IO).launch {
                            BackupUtils2.collectLogUris(context)
                            val backupUtils = BackupUtils()
                            // The backup is built from the shared calculator and period data and
                            // is given the crash log folder; the returned name is then treated as
                            // a file path.
                            val backupName = backupUtils.backupManual(
                                    context,
                                    null,
                                    DateUtils.calculator,
                                    DateUtils.periodDao,
                                    BackupUtils2.getCrashLogFolder(context),
                                    false
                            )
                            // Any earlier debug.log is deleted first so the renamed backup becomes
                            // the only debug.log in that folder.
                            val file =
                                    File(BackupUtils2.getCrashLogFolder(context) + "/debug.log")
                            if (file.exists()) {
                                file.delete()
                            }
                            File(backupName).renameTo(file)
                            // isShowing is checked so a dialog that is already closed is not
                            // dismissed a second time.
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog?.dismiss()
                            }
                            // The app name goes as the second argument, device info and reminder
                            // info joined by a newline as the third, and the crash log folder, now
                            // holding debug.log, as the fourth.
                            val content = context.getString(R.string.app_name)
                            val feedInfo = (DeviceInfo.getInstance(context)
                                    .getDeviceInfo(context) + "\n" + DeviceInfo.getInstance(context)
                                    .getReminderInfo(context))
                            onFeedbackInfoListener.a(
                                    "support@app.example",
                                    content,
                                    feedInfo,
                                    BackupUtils2.getCrashLogFolder(context)
                            )
                            // Exact, case-sensitive match; only this tag also reports the
                            // account-login feedback success event.
                            if (tag == "Lose Data") {
                                EventReporter.getInstance().reportEvent(
                                        context,
                                        "账号登录",
                                        "反馈点击",
                                        "反馈成功"
                                )
                            }
                            // Runs after the listener call on every submission; an empty tag is
                            // recorded as "bug report" instead.
                            EventTracker.logEvent(
                                    context,
                                    "feedback",
                                    tag.ifEmpty { "bug report" }
                            )
                        }
                    }
                },
                ReasonFeedbackHandler::class.java
        )

        // Called right after d3.a_2.a returns: no enter animation and a fast fade-out for the
        // activity being left.
        context.overridePendingTransition(0, R.anim.fast_fade_out)
    }

    /**
     * Passed to d3.a_2.a as a class, not an instance, so it keeps a no-argument constructor and
     * holds no state of its own.
     */
    class ReasonFeedbackHandler : e3.b_2() {
        // 记录所选原因并提交反馈
        override fun l(
                feedbackActivity: FeedbackActivity,
                reasonList: ArrayList<ReasonType>,
                uriList: ArrayList<Uri>,
                inputEditText: EditText,
                feedbackListener: h3.a_2,
                feedbackEndListener: () -> Unit
        ) {
            // Set to true when any entry's b() returns true; the loop logs every such entry, not
            // just the first.
            var reason = false
            for ((index, reasonType) in reasonList.withIndex()) {
                if (reasonType.b()) {
                    when (index) {
                        0 -> {          // 预测
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Predictions")
                        }

                        1 -> {          // 备份
                            EventTracker.logEvent(
                                    feedbackActivity,
                                    "setting_feedback",
                                    "click_tag_Backup & Restore"
                            )
                        }

                        2 -> {          // 广告
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Ads")
                        }

                        3 -> {          // 设计
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Design")
                        }

                        4 -> {          // 语言/翻译
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Translation")
                        }

                        5 -> {          // 提醒
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Reminder")
                        }

                        6 -> {          // 其他
                            EventTracker.logEvent(feedbackActivity, "setting_feedback", "click_tag_Others")
                        }
                    }
                    reason = true
                }
            }
            // Example: one reason ticked, no images and text "   " (empty after trim) takes this
            // branch, logs "submit tag" and calls m after 500 ms instead of super.l; any image,
            // any non-blank text or no ticked reason goes to super.l.
            if (reason && uriList.isEmpty() && inputEditText.text.trim().isEmpty()) {
                EventTracker.logEvent(feedbackActivity, "setting_feedback", "submit tag")
                inputEditText.postDelayed({ m(feedbackActivity) }, 500)
            } else {
                EventTracker.logEvent(feedbackActivity, "setting_feedback", "submit email")
                super.l(
                        feedbackActivity,
                        reasonList,
                        uriList,
                        inputEditText,
                        feedbackListener,
                        feedbackEndListener
                )
            }
        }

        override fun f(context: Context): Int = 0

        // 设置反馈输入框议提示信息
        override fun g(context: Context): String {
            return context.getString(R.string.what_not_satisfied)
        }

        override fun b(
                context: Context,
                reasonList: ArrayList<ReasonType>,
                uriList: List<Uri>,
                inputEditText: EditText
        ): SubmitButtonType {
            // The loop does not stop early; only whether any entry's b() is true affects the
            // result.
            var haveReason = false
            for (data in reasonList) {
                if (data.b()) {
                    haveReason = true
                }
            }

            val haveImage = uriList.isNotEmpty()
            val inputText = inputEditText.text
            // Whitespace-only input counts as no text because it is trimmed first, the same test l
            // uses.
            val haveInputText = inputText.trim().isNotEmpty()

            // Any one of a ticked reason, an image URI or non-blank text gives VISIBLE; with none
            // of them, for example only spaces typed, the result is VISIBLE_NOCLICK.
            return if (haveImage || haveInputText || haveReason) {
                SubmitButtonType.VISIBLE
            } else {
                SubmitButtonType.VISIBLE_NOCLICK
            }
        }

        // 设置反馈文件中描述信息
    override fun e(context: Context): String {
      return context.getString(R.string.email_feedback_des_gpt)
    }

        // 添加图片占位图设置
        override fun k(context: Context, uri: Uri, index: Int, imageView: ImageView) {
            // Both branches load the URI with Glide into imageView using the same placeholder
            // drawable; below API 21 the drawable is fetched through ContextCompat first, and !!
            // throws if it resolves to null. index is not used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val f: Drawable = ContextCompat.getDrawable(context, R.drawable.fb_ic_feedback_adderror)!!
                Glide.with(context).load(uri).placeholder(f).into(imageView)
            } else {
                Glide.with(context).load(uri).placeholder(R.drawable.fb_ic_feedback_adderror).into(imageView)
            }
        }
    }
}
