// The steps of the text-to-speech guide (com.zj.lib.tts.ui.notts.TTSNotFoundActivity): install the engine, installed, voice data, waiting, ready, done.
package fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralavia.periodcalendar.R
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity

/** A step: its text and, when it has one, a button that asks the guide page for the next action. */
open class TTSBaseFragment(private val textRes: Int, private val buttonRes: Int) : Fragment() {

    /** What the step's button does on the guide page. */
    open fun onAction(page: TTSNotFoundActivity) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        val text = TextView(context)
        text.setText(textRes)
        layout.addView(text)
        if (buttonRes != 0) {
            val button = Button(context)
            button.setText(buttonRes)
            button.setOnClickListener { (activity as? TTSNotFoundActivity)?.let { onAction(it) } }
            layout.addView(button)
        }
        return layout
    }
}

class TTSStep1Fragment : TTSBaseFragment(R.string.tts_step1_text, R.string.tts_install) {
    override fun onAction(page: TTSNotFoundActivity) = page.openPlayStore()

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep1Fragment()
    }
}

class TTSStep1CompleteFragment : TTSBaseFragment(R.string.tts_step1_complete, R.string.next) {
    override fun onAction(page: TTSNotFoundActivity) = page.goToStep2()

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep1CompleteFragment()
    }
}

class TTSStep2Fragment : TTSBaseFragment(R.string.tts_step2_text, R.string.tts_download_voice) {
    override fun onAction(page: TTSNotFoundActivity) = page.openTtsSettings()

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep2Fragment()
    }
}

class TTSStep2WaitingFragment : TTSBaseFragment(R.string.tts_step2_waiting, R.string.tts_download_voice) {
    override fun onAction(page: TTSNotFoundActivity) = page.openTtsSettings()

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep2WaitingFragment()
    }
}

class TTSStep2CompleteFragment : TTSBaseFragment(R.string.tts_step2_complete, R.string.done) {
    override fun onAction(page: TTSNotFoundActivity) {
        page.showNotFoundHint()
        page.finish()
    }

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep2CompleteFragment()
    }
}

class TTSStep2DoneFragment : TTSBaseFragment(R.string.tts_step2_complete, R.string.done) {
    override fun onAction(page: TTSNotFoundActivity) = page.finish()

    companion object {
        @JvmStatic
        fun newInstance() = TTSStep2DoneFragment()
    }
}
