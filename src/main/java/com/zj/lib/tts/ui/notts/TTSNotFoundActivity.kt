/*
 * Shows a bottom panel that walks the user through two setup stages, each stage drawn by a
 * fragment swapped into fl_container. currentStep drives everything: the switch button,
 * openPlayStore, openTtsSettings, goToStep2 and the guide helper's onStep1Result and onStep2Result
 * set it and then call refreshFragment. refreshFragment maps the step to a fragment, commits it
 * and may start the helper's check. Opening fades in the backdrop and slides the panel up. Closing
 * reverses both and uses exitStatus, so the press that starts the exit is followed by a second
 * onBackPressed, driven by the animation, that finishes.
 */
package com.zj.lib.tts.ui.notts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zj.lib.tts.utils.TTSGuideHelper
import com.zj.lib.tts.utils.TTSGuideStep
import display.ActivityStyle
import display.StatusBarHelper
import fragments.TTSBaseFragment
import fragments.TTSStep1CompleteFragment
import fragments.TTSStep1Fragment
import fragments.TTSStep2CompleteFragment
import fragments.TTSStep2DoneFragment
import fragments.TTSStep2Fragment
import fragments.TTSStep2WaitingFragment
import com.dralavia.periodcalendar.R
import tts.TTSConfig
import tts.TTSManager
import tts.TTSPreferences

/**
 * 未安装TTS页面Activity
 */
class TTSNotFoundActivity : TTSBaseActivity(), TTSGuideHelper.GuideStepListener {

    companion object

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Built on the first getGuideHelper() call in initView; this activity is passed as the
     * GuideStepListener whose onStep1Result and onStep2Result receive step results.
     */
    private val guideHelper: Lazy<TTSGuideHelper> = lazy {
        TTSGuideHelper(this, this)
    }

    enum class Step {
        STEP1,
        STEP1_WAITING,
        STEP1_COMPLETE,
        STEP2,
        STEP2_WAITING,
        STEP2_COMPLETE
    }

    enum class ExitStatus {
        EXIT_ANIM_NONE,     // 默认状态，没有退出动画
        EXIT_ANIM_DOING,    // 正在退出动画
        EXIT_ANIM_DONE      // 动画结束
    }

    /**
     * Goes from NONE to DOING in hideContainer and from DOING to DONE when the slide-out ends;
     * onBackPressed ignores presses while DOING.
     */
    private var exitStatus: ExitStatus = ExitStatus.EXIT_ANIM_NONE       // 退出动画状态，防止重复进入退出动画

    /**
     * Each step fragment is created once, on first access, and then reused, so refreshFragment can
     * tell whether the chosen instance is already shown.
     */
    private val stepOneFragment: Lazy<TTSStep1Fragment> = lazy {
        TTSStep1Fragment.newInstance()
    }
    private val stepOneCompleteFragment: Lazy<TTSStep1CompleteFragment> = lazy {
        TTSStep1CompleteFragment.newInstance()
    }
    private val stepTwoFragment: Lazy<TTSStep2Fragment> = lazy {
        TTSStep2Fragment.newInstance()
    }
    private val stepTwoWaitingFragment: Lazy<TTSStep2WaitingFragment> = lazy {
        TTSStep2WaitingFragment.newInstance()
    }
    private val stepTwoCompleteFragment: Lazy<TTSStep2CompleteFragment> = lazy {
        TTSStep2CompleteFragment.newInstance()
    }
    private val stepTwoDoneFragment: Lazy<TTSStep2DoneFragment> = lazy {
        TTSStep2DoneFragment.newInstance()
    }

    private var currentStep: Step = Step.STEP1
    /**
     * Set while the activity is constructed, which forces the step-one fragment to be created
     * before onCreate.
     */
    private var currentFragment: TTSBaseFragment = getStep1Fragment()

    override fun finish() {
        super.finish()
        ActivityStyle.applyExitTransition(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.tts_activity_not_found
    }

    override fun initView() {
        ActivityStyle.setTranslucent(this, true)
        ActivityStyle.applyWindowStyle(this)
        StatusBarHelper.setup(this)

        getGuideHelper().init()
        refreshFragment()
        showContainer()
        bindClickListeners()
        // The first show raises the stored count from 0 to 1; any later show finds a count of 1 or
        // more, sets the limit-reached flag and leaves the count unchanged.
        if (TTSPreferences.getNotFoundShowCount() >= 1) {
            TTSPreferences.setNotFoundLimitReached(true)
        } else {
            TTSPreferences.setNotFoundShowCount(TTSPreferences.getNotFoundShowCount() + 1)
        }
        // The switch button, which steps forward by hand, is shown only when the config enables
        // it.
        if (TTSConfig.getInstance().showSwitchButton) {
            (findCachedView(R.id.btn_switch) as Button).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.btn_switch) as Button).visibility = View.GONE
        }
        TTSConfig.getInstance().logEvent("TTSNotFoundActivity", "show")
    }

    /**
     * Looks each id up once and reuses the result; a null lookup is stored, but because a null
     * entry counts as a miss it is looked up again next time.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!![id]
        if (cacheView == null) {
            cacheView = findViewById(id)
            viewCache!![id] = cacheView
        }
        return cacheView
    }

    private fun getStep1Fragment(): TTSStep1Fragment {
        return stepOneFragment.value
    }

    private fun getStep1CompleteFragment(): TTSStep1CompleteFragment {
        return stepOneCompleteFragment.value
    }

    private fun getStep2Fragment(): TTSStep2Fragment {
        return stepTwoFragment.value
    }

    private fun getStep2WaitingFragment(): TTSStep2WaitingFragment {
        return stepTwoWaitingFragment.value
    }

    private fun getStep2CompleteFragment(): TTSStep2CompleteFragment {
        return stepTwoCompleteFragment.value
    }

    private fun getStep2DoneFragment(): TTSStep2DoneFragment {
        return stepTwoDoneFragment.value
    }

    private fun getGuideHelper(): TTSGuideHelper {
        return guideHelper.value
    }

    /**
     * Moves currentStep one state forward; STEP2_COMPLETE maps to itself, so further presses at
     * the end re-render nothing.
     */
    private fun advanceStep() {
        currentStep = when (currentStep) {
            Step.STEP1 -> {
                Step.STEP1_WAITING
            }
            Step.STEP1_WAITING -> {
                Step.STEP1_COMPLETE
            }
            Step.STEP1_COMPLETE -> {
                Step.STEP2
            }
            Step.STEP2 -> {
                Step.STEP2_WAITING
            }
            Step.STEP2_WAITING -> {
                Step.STEP2_COMPLETE
            }
            Step.STEP2_COMPLETE -> {
                Step.STEP2_COMPLETE
            }
        }
    }

    /**
     * NONE starts the slide-out, DOING ignores the press and DONE finishes; the slide-out's end
     * listener sets DONE and calls back here, so one user press finishes the activity about 300 ms
     * later.
     */
    override fun onBackPressed() {
        if (exitStatus == ExitStatus.EXIT_ANIM_DONE) {
            finish()
        } else if (exitStatus == ExitStatus.EXIT_ANIM_NONE) {
            hideContainer()
        }
    }

    override fun onDestroy() {
        getGuideHelper().onDestroy()
        TTSConfig.getInstance().eventListener = null
        super.onDestroy()
    }

    override fun onGuideStepChanged(currStep: TTSGuideStep) {
    }

    override fun onResume() {
        getGuideHelper().onResume()
        super.onResume()
    }

    /**
     * Jumps straight to STEP2, so refreshFragment shows the step-two-waiting fragment and
     * schedules a check 500 ms later.
     */
    fun goToStep2() {
        currentStep = Step.STEP2
        refreshFragment()
    }

    /**
     * Opens the store listing for the Google TTS engine in the Play Store app only; if that app is
     * missing, startActivity throws and the catch logs it, and currentStep stays unchanged because
     * it is assigned after the launch.
     */
    fun openPlayStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setPackage("com.android.vending")
            startActivity(intent)
            currentStep = Step.STEP1_WAITING
            refreshFragment()

        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Moves to STEP2_WAITING, which refreshFragment renders with the step-two-complete fragment.
     */
    fun openTtsSettings() {
        TTSManager.openTtsSetting(this)
        currentStep = Step.STEP2_WAITING
        refreshFragment()
    }

    /**
     * A false result leaves the step and the fragment as they are.
     */
    override fun onStep1Result(isComplete: Boolean) {
        if (isComplete) {
            currentStep = Step.STEP1_COMPLETE
            refreshFragment()
        }
    }

    override fun onStep2Result(isComplete: Boolean) {
        if (isComplete) {
            currentStep = Step.STEP2_COMPLETE
            refreshFragment()
        }
    }

    /**
     * 按钮点击事件绑定
     */
    private fun bindClickListeners() {
        (findCachedView(R.id.btn_switch) as Button).setOnClickListener {
            // One press advances exactly one state and re-renders.
            advanceStep()
            refreshFragment()
        }
        (findCachedView(R.id.iv_tts_close) as ImageView).setOnClickListener {
            TTSConfig.getInstance().logEvent("TTSNotFoundActivity", "click close")
            onBackPressed()
        }
    }

    private fun showContainer() {
        // Fades the backdrop from alpha 0 to 127, about half-opaque black, over 300 ms while the
        // panel slides up.
        var anim = ValueAnimator.ofInt(0, 127)
        anim.duration = 300
        anim.addUpdateListener {
            try {
                val value = it.animatedValue as Int

                (findCachedView(R.id.fl_bg) as ConstraintLayout).setBackgroundColor(Color.argb(value, 0, 0, 0))
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        // The panel is parked one screen height down and made visible before its translationY
        // animates to 0, so it rises from below the screen.
        anim.start()

        (findCachedView(R.id.ly_container) as ConstraintLayout).setY(resources.displayMetrics.heightPixels.toFloat())

        (findCachedView(R.id.ly_container) as ConstraintLayout).visibility = View.VISIBLE
        (findCachedView(R.id.ly_container) as ConstraintLayout).animate()
                .translationY(0f)
                .setDuration(300)
                .start()
    }

    /**
     * Mirrors showContainer; setting DOING first makes further back presses do nothing until the
     * slide-out ends.
     */
    private fun hideContainer() {
        exitStatus = ExitStatus.EXIT_ANIM_DOING

        var anim = ValueAnimator.ofInt(127, 0)
        anim.duration = 300
        anim.addUpdateListener {
            try {
                val value = it.animatedValue as Int

                (findCachedView(R.id.fl_bg) as ConstraintLayout).setBackgroundColor(Color.argb(value, 0, 0, 0))
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        anim.start()

        (findCachedView(R.id.ly_container) as ConstraintLayout).animate()
                .translationY(resources.displayMetrics.heightPixels.toFloat())
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    // DONE must be set before calling onBackPressed, so that this call finishes
                    // instead of starting another hide.
                    override fun onAnimationEnd(animation: Animator) {
                        try {
                            // 动画结束后的监听
                            exitStatus = ExitStatus.EXIT_ANIM_DONE
                            onBackPressed()
                        } catch (t: Exception) {
                            t.printStackTrace()
                        }
                    }
                })
                .start()
    }

    private fun commitFragment() {
        try {
            // STEP1 is the fragment shown on opening, so it is added without slide animations;
            // later steps slide in from the right.
            if (currentStep == Step.STEP1) {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fl_container, currentFragment)
                        .commit()
            } else {
                supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.tts_slide_right_in,
                                R.anim.tts_slide_left_out,
                                R.anim.tts_slide_left_in,
                                R.anim.tts_slide_right_out
                        )
                        .replace(R.id.fl_container, currentFragment)
                        .commit()
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Each step shows the fragment of the stage after it: STEP1_WAITING shows the
     * step-one-complete fragment and STEP2 shows the step-two-waiting fragment; only STEP1 shows
     * its namesake.
     */
    private fun refreshFragment() {
        val freshFragment: TTSBaseFragment = when (currentStep) {
            Step.STEP1 -> {
                getStep1Fragment()
            }
            Step.STEP1_WAITING -> {
                getStep1CompleteFragment()
            }
            Step.STEP1_COMPLETE -> {
                getStep2Fragment()
            }
            Step.STEP2 -> {
                getStep2WaitingFragment()
            }
            Step.STEP2_WAITING -> {
                getStep2CompleteFragment()
            }
            Step.STEP2_COMPLETE -> {
                getStep2DoneFragment()
            }
        }

        // Skips the commit when the chosen fragment is already shown, except for the step-one
        // fragment: on opening, currentFragment and the fresh fragment are both that fragment, and
        // this exception lets the first commit happen.
        if (currentFragment !is TTSStep1Fragment && currentFragment == freshFragment) {
            return
        }

        currentFragment = freshFragment

        commitFragment()

        // Runs after the commit: STEP1 starts the helper's check at once, and STEP2 starts it 500
        // ms later on the main thread, where a failure is only logged.
        when (currentStep) {
            Step.STEP1 -> {
                getGuideHelper().startCheck()
            }
            Step.STEP1_COMPLETE -> {

            }
            Step.STEP2 -> {
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        guideHelper.value.startCheck()
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }, 500L)
            }
            Step.STEP2_COMPLETE -> {
            }
            else -> {
            }
        }
    }

    /**
     * Speaks the not-found hint string through the shared TTS manager.
     */
    fun showNotFoundHint() {
        TTSManager.getInstance(this).speak(getString(R.string.tts_not_found_hint), false)
    }

}
