/*
 * Guides the user through installing a text-to-speech engine and then its voice data, showing one
 * step page at a time in the R.id.ly_fragment container. The TtsStepCallbacks methods launch the
 * Play Store or the engine's data installer, set mStep and call showCurrentStep. showCurrentStep
 * swaps in the matching lazily built page and starts any follow-up work for that step. A lazily
 * created TtsReceiver checks TTS data on every resume and is unregistered on destroy. Leaving
 * takes two stages: an exit animation first, then the real finish once mExitStatus is
 * EXIT_ANIM_DONE.
 */
package com.google.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.dralavia.periodcalendar.R
import unnamed.BaseActivity
import unnamed.ExitAnimationListener
import unnamed.ExitBackCallback
import unnamed.LayoutRefreshTask
import unnamed.PageFactory
import unnamed.ReceiverFactory
import unnamed.Step1CompletePage
import unnamed.Step1Page
import unnamed.Step1WaitingPage
import unnamed.Step2CompletePage
import unnamed.Step2Page
import unnamed.Step2WaitingPage
import unnamed.StepPage
import unnamed.TtsPackageProvider
import unnamed.TtsReceiver
import unnamed.TtsStepCallbacks

/**
 * 没有语音引擎的时候显示的提示界面
 */
internal class TTSNotFoundActivity : BaseActivity(), TtsStepCallbacks {

    companion object {
        const val DEFAULT_STEP_INDEX = 0
    }

    /**
     * Logical step set by the callbacks; showCurrentStep reads it to pick the page and the
     * follow-up action.
     */
    private var mStep: Step = Step.STEP1
    /**
     * Page now in the fragment container; the init block sets it, and showCurrentStep compares
     * against it to avoid replacing a page with itself.
     */
    private var mCurrentStep: StepPage


    /**
     * Built on the first read of .value; onResume and onDestroy both read it, so it exists
     * whenever either runs.
     */
    private val mReceiver = lazy(ReceiverFactory(this, 22))

    private val mBackCallback = ExitBackCallback(this, 4)

    /**
     * Each page is built once on first use and then reused, so returning to a step shows the same
     * fragment instance.
     */
    private val mStep1 = lazy(PageFactory(5))
    private val mStep1Wait = lazy(PageFactory(6))
    private val mStep1Complete = lazy(PageFactory(7))

    private val mStep2 = lazy(PageFactory(8))
    private val mStep2Wait = lazy(PageFactory(3))
    private val mStep2Complete = lazy(PageFactory(4))

    private var mRootLayout: ViewGroup? = null
    /**
     * Slid off the bottom of the screen during the exit animation; while it is null, the safe
     * calls skip the slide.
     */
    private var mSlidingLayout: ViewGroup? = null
    private var mBottomLayout: View? = null
    private var mContent: View? = null

    enum class Step {
        STEP1,
        STEP1_WAITING,
        STEP1_COMPLETE,
        STEP2,
        STEP2_WAITING,
        STEP2_COMPLETE
    }

    /**
     * Guards exitWithAnimation so the animation runs at most once, and the activity finishes only
     * after the status reaches EXIT_ANIM_DONE.
     */
    private var mExitStatus = TTSNotFoundActivity.ExitStatus.EXIT_ANIM_NONE
    enum class ExitStatus {
        EXIT_ANIM_NONE, EXIT_ANIM_DOING, EXIT_ANIM_DONE
    }
    
    init {
        // Builds the Step1 page eagerly so mCurrentStep always has a value before the first
        // showCurrentStep.
        mCurrentStep = mStep1.value as Step1Page
    }

    override fun finish() {
        super.finish()
        // Zero resources suppress the system close animation, because the exit is animated in
        // exitWithAnimation.
        overridePendingTransition(0, 0)
    }

    override fun openPlayStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Restricting the intent to the Play Store package makes startActivity throw
            // ActivityNotFoundException when that app is missing. The step then stays unchanged,
            // because the assignment below is inside the try.
            intent.setPackage("com.android.vending")
            startActivity(intent)

            mStep = Step.STEP1_WAITING
            showCurrentStep()
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun openTtsDataInstall() {
        // open the voice data installer of the TTS engine
        try {
            val intent = Intent()
            intent.action = "android.speech.tts.engine.INSTALL_TTS_DATA"
            // Targets only the engine package from TtsPackageProvider, so no other engine's
            // installer can be chosen.
            intent.setPackage(TtsPackageProvider.getEnginePackage())
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        // Outside the try, so the step moves to STEP2_WAITING even when no installer activity was
        // found.
        mStep = Step.STEP2_WAITING
        showCurrentStep()

    }

    override fun exitWithAnimation() {
        when (mExitStatus) {
            TTSNotFoundActivity.ExitStatus.EXIT_ANIM_NONE -> {
                mExitStatus = TTSNotFoundActivity.ExitStatus.EXIT_ANIM_DOING
                // Counts down from 127 to 0 over 300 ms alongside the slide below, delivering each
                // value to ExitAnimationListener.
                val anim = ValueAnimator.ofInt(127, 0)
                anim.duration = 300
                anim.addUpdateListener(ExitAnimationListener(this, 0))
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        mExitStatus = TTSNotFoundActivity.ExitStatus.EXIT_ANIM_DONE
                        exitWithAnimation()
                    }
                })
                anim.start()

                // Moves the sliding layout down by the full screen height, which takes it
                // completely off screen, in the same 300 ms.
                mSlidingLayout?.animate()?.translationY(resources.displayMetrics.heightPixels.toFloat())
                        ?.setDuration(300)?.setListener(ExitAnimatorListener(this))?.start()
            }
            // Repeated exit requests during the animation are ignored, so the animation never
            // restarts.
            TTSNotFoundActivity.ExitStatus.EXIT_ANIM_DOING -> {
                // do nothing
            }
            TTSNotFoundActivity.ExitStatus.EXIT_ANIM_DONE -> {
                // disable the back callback and notify its listener
                mBackCallback.enabled = false
                mBackCallback.enabledChangedCallback?.invoke()
                finish()
            }
        }

    }

    private fun showCurrentStep() {
        // Maps the logical step to its page; each .value builds that page the first time it is
        // needed.
        val nextPage: StepPage = when (mStep) {
            Step.STEP1 -> mStep1.value as Step1Page
            Step.STEP1_WAITING -> mStep1Wait.value as Step1WaitingPage
            Step.STEP1_COMPLETE -> mStep1Complete.value as Step1CompletePage
            Step.STEP2 -> mStep2.value as Step2Page
            Step.STEP2_WAITING -> mStep2Wait.value as Step2WaitingPage
            Step.STEP2_COMPLETE -> mStep2Complete.value as Step2CompletePage
        }

        var shouldUIUpdate = false

        // Replaces whenever the page differs, and also whenever the Step1 page is showing. The
        // first call after init therefore swaps it in even though nextPage equals mCurrentStep.
        if (mCurrentStep is Step1Page || nextPage != mCurrentStep) {
            shouldUIUpdate = true
            mCurrentStep = nextPage
            try {
                if (mStep == Step.STEP1) {
                    // allowStateLoss lets the commit go through after state is saved instead of
                    // throwing IllegalStateException. The first step appears without slide
                    // animations.
                    supportFragmentManager.commit(allowStateLoss = true) {
                        replace(R.id.ly_fragment, mCurrentStep)
                    }
                } else {
                    supportFragmentManager.commit(allowStateLoss = true) {
                        // Later steps slide in from the right, with reverse slides set for
                        // popping.
                        setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                        replace(R.id.ly_fragment, mCurrentStep)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Follow-up actions run only when the page was replaced, so repeating a step does not
        // restart them.
        if (shouldUIUpdate) {
            when (mStep) {
                Step.STEP1 -> Unit
                // After the Play Store launch, waiting starts TtsReceiver's install check.
                Step.STEP1_WAITING -> (mReceiver.value as TtsReceiver).startCheckPlayInstall()
                Step.STEP1_COMPLETE -> Unit
                // Runs LayoutRefreshTask on the main thread 500 ms after the page swap.
                Step.STEP2 -> Handler(Looper.getMainLooper()).postDelayed(LayoutRefreshTask(this, 28), 500L)
                Step.STEP2_WAITING -> Unit
                Step.STEP2_COMPLETE -> Unit
            }
        }
    }

    override fun onDestroy() {
        val receiver = mReceiver.value as TtsReceiver
        try {
            // Unregistering throws IllegalArgumentException if the receiver was never registered;
            // catching it lets the handler cleanup below still run.
            receiver.context.unregisterReceiver(receiver.broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Drops every pending callback on the receiver's handler, so none run after the activity
        // is destroyed.
        receiver.handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onResume() {
        (mReceiver.value as TtsReceiver).startCheckTTSData()
        super.onResume()
    }
}
