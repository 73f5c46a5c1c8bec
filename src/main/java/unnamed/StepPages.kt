// The steps of the "no text-to-speech" guide (com.google.android.ui.TTSNotFoundActivity): install the engine, wait, installed; get the voice data, wait, done.
package unnamed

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

/** A step: its text and, when it has one, a button that asks the page for the next action. */
open class StepPage(private val textRes: Int, private val buttonRes: Int, private val action: ((TtsStepCallbacks) -> Unit)?) : Fragment() {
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
        if (action != null) {
            val button = Button(context)
            button.setText(buttonRes)
            button.setOnClickListener { (activity as? TtsStepCallbacks)?.let(action) }
            layout.addView(button)
        }
        return layout
    }
}

class Step1Page : StepPage(R.string.tts_step1_text, R.string.tts_install, { it.openPlayStore() })
class Step1WaitingPage : StepPage(R.string.tts_step1_waiting, 0, null)
class Step1CompletePage : StepPage(R.string.tts_step1_complete, R.string.next, { it.openTtsDataInstall() })
class Step2Page : StepPage(R.string.tts_step2_text, R.string.tts_download_voice, { it.openTtsDataInstall() })
class Step2WaitingPage : StepPage(R.string.tts_step2_waiting, 0, null)
class Step2CompletePage : StepPage(R.string.tts_step2_complete, R.string.done, { it.exitWithAnimation() })

/** Makes the guide's step pages by code (5 step 1, 6 waiting, 7 installed, 8 step 2, 3 waiting, 4 done). */
class PageFactory(private val code: Int) : () -> Any {
    override fun invoke(): Any = when (code) {
        5 -> Step1Page()
        6 -> Step1WaitingPage()
        7 -> Step1CompletePage()
        8 -> Step2Page()
        3 -> Step2WaitingPage()
        else -> Step2CompletePage()
    }
}
