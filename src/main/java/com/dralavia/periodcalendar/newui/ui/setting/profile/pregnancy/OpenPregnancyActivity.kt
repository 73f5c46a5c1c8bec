/*
 * Shows a screen that offers to turn on pregnancy mode. The turn-on button either marks the first
 * stored period as a pregnancy or adds a new pregnancy record dated today. It then sets the
 * pregnancy-opened flag, refreshes alarms and the entry screen, and forwards this activity's own
 * intent to the page chosen by PregnancyNavigator. The close icon, back key and home button all go
 * through closePage, which clears that flag. onCreate must call initData before initView, because
 * the click handler dereferences the fields that initData fills.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import unnamed.AnalyticsHolder
import logging.CrashReporterUtil
import com.dralavia.periodcalendar.LogActivity
import com.dralavia.periodcalendar.LogActivity104
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.data.DatabaseUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import com.dralavia.periodcalendar.ui.setting.profile.NewForumActivity
import com.dralavia.periodcalendar.BaseActivity
import helper.ActivityHelper
import java.util.Calendar
import localization.LocaleHelper
import result.ActivityResultUtils
import settings.AppSettings
import settings.DateFormatter
import support.PartnerSupportChecker
import utils.AlarmUtil

open class OpenPregnancyActivity : BaseActivity() {

    var databaseUtils: DatabaseUtils? = null
    var periodRepository: DateFormatter? = null
    /**
     * The "from" extra, or 0 when it is absent; only the value 2 makes closePage open a log screen
     * before finishing.
     */
    var fromSource = 0

    override fun findView() {}

    override fun initData() {
        fromSource = intent.getIntExtra("from", 0)
        databaseUtils = AppSettings.databaseUtils
        periodRepository = AppSettings.dateFormatter
    }

    override fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener { closePage() }
        (findViewById<View>(R.id.tv_desc) as TextView).text = "*" + getString(R.string.open_pregnancy_desc)
        (findViewById<View>(R.id.tv_turn_on) as TextView).text = getString(R.string.settings_turn_on)
        // Any exception thrown in this handler is caught below and reported, so a failure leaves
        // the screen open instead of crashing it.
        findViewById<View>(R.id.tv_turn_on).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val activity = this@OpenPregnancyActivity
                    // the latest period is reused when it is not a pregnancy yet
                    var needAdd = true
                    // Case by case: with an empty list, or when the first period is already a
                    // pregnancy, a new record is added; otherwise the first period is updated in
                    // place.
                    if (AppSettings.getPeriods(activity).size > 0) {
                        //有数据
                        val period = AppSettings.getPeriods(activity)[0]
                        if (!period.isPregnancy) {
                            needAdd = false
                        }
                    }
                    if (needAdd) {
                        val calendar = Calendar.getInstance()
                        val period = PeriodCompat()
                        // The date comes from today's year, month and day as Calendar reports
                        // them, so the new record starts today.
                        val date = periodRepository!!.dateOf(
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 0, calendar[Calendar.DATE]
                        )
                        period.menses_start = date
                        period.period_length = 280
                        period.modifiedTime = System.currentTimeMillis()
                        period.isPregnancy = true
                        // When addPeriod returns false, the flag is cleared and the handler
                        // returns before navigating or finishing, so the user stays on this
                        // screen.
                        if (!AppSettings.dateFormatter.addPeriod(this@OpenPregnancyActivity, databaseUtils, period)) {
                            LocaleHelper.setPregnancyOpened(this@OpenPregnancyActivity, false)
                            return
                        }
                    } else {
                        // The same first element checked above is fetched again and changed in
                        // place before updatePeriod writes it back.
                        val period = AppSettings.getPeriods(activity)[0]
                        period.period_length = 280
                        period.modifiedTime = System.currentTimeMillis()
                        period.isPregnancy = true
                        AppSettings.dateFormatter.updatePeriod(this@OpenPregnancyActivity, period)
                    }
                    // This point is reached after either branch; the add-failure path has already
                    // returned.
                    LocaleHelper.setPregnancyOpened(this@OpenPregnancyActivity, true)
                    AlarmUtil.refresh(this@OpenPregnancyActivity)
                    EntryActivity.requestRefresh()
                    AppSettings.updateFlag(this@OpenPregnancyActivity, false)
                    AnalyticsHolder.get().logEvent("开始怀孕")
                    ActivityResultUtils.notifyUpdate(this@OpenPregnancyActivity)
                    // The incoming intent is reused, so every extra it carried, including
                    // requestCode and from, goes on to the next page.
                    val pageIntent: Intent = intent
                    val requestCode: Int = pageIntent.getIntExtra("requestCode", 0)
                    pageIntent.putExtra("from", getIntent().getIntExtra("from", 0))
                    pageIntent.setClass(this@OpenPregnancyActivity, PregnancyNavigator.targetClass())
                    // With a nonzero requestCode, FLAG_ACTIVITY_FORWARD_RESULT makes the next
                    // page's result go back to whoever started this activity.
                    if (requestCode != 0) {
                        pageIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        startActivity(pageIntent)
                    } else {
                        startActivity(pageIntent)
                    }
                    // This screen finishes once the next page is launched, so back does not return
                    // here.
                    finish()
                } catch (e: Exception) {
                    // create the shared reporter on first use
                    if (CrashReporterUtil.instance == null) {
                        val reporter = CrashReporterUtil()
                        reporter.state = -2
                        reporter.lastCode = -1
                        reporter.lastIndex = -1
                        CrashReporterUtil.instance = reporter
                    }
                    CrashReporterUtil.instance!!.report(this@OpenPregnancyActivity, e)
                }
            }
        })
        val tvForum = findViewById<View>(R.id.tv_forum)
        // The forum link is shown only when the locale language is English and LocaleHelper allows
        // it; otherwise it is hidden.
        if (locale.language == "en" && LocaleHelper.canShowForum(this)) {
            tvForum.visibility = View.VISIBLE
            tvForum.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NewForumActivity.start(this@OpenPregnancyActivity, 3)
                }
            })
        } else {
            tvForum.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Right-to-left locales get a mirrored layout; both layouts must contain the views looked
        // up in initView.
        if (AppSettings.isRtl(locale)) {
            setContentViewCustom(R.layout.activity_open_pregnancy_rtl)
        } else {
            setContentViewCustom(R.layout.activity_open_pregnancy)
        }
        setStatusBarColor(Color.parseColor("#FF8259FF"))
        initData()
        initView()
        AnalyticsHolder.get().logPage("SetPregnancy     ")
    }

    /**
     * The back key is consumed so that it runs closePage instead of the default finish; other keys
     * go to the superclass.
     */
    open override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    open override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                closePage()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clears the pregnancy-opened flag, then returns to a log screen only when opened with from =
     * 2, choosing LogActivity104 or LogActivity by PartnerSupportChecker.
     */
    private fun closePage() {
        LocaleHelper.setPregnancyOpened(this, false)
        ActivityHelper.onPageClosed(this)

        if (fromSource == 2) {
            val intent = if (PartnerSupportChecker.useLog104(this)) {
                Intent(this, LogActivity104::class.java)
            } else {
                Intent(this, LogActivity::class.java)
            }
            startActivity(intent)
        }
        finish()
    }

    override fun setTAG() {
        TAG = "OpenPregnancyActivity"
    }
}
