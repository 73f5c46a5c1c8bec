// Body of the support pages hosted by TemporaryComposeActivity: tag 4 the user guide (FAQ list; an entry opens on its own page, tag 5), 2 help with translation (and corrections), 5 one FAQ entry.
package unnamed

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dralavia.periodcalendar.LegendActivity
import com.dralavia.periodcalendar.newui.ui.setting.TemporaryComposeActivity
import com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqDetailRouter
import com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqItemBean
import com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqScreenRouter
import com.dralavia.periodcalendar.newui.ui.setting.support.translate.HelpCorrectRouter
import com.dralavia.periodcalendar.newui.ui.setting.support.translate.HelpTranslateScreen

class TemporaryComposeContent(val tag: Int, val activity: ComponentActivity, val changed: Int) : Function2<Composer, Int, Unit> {

    private val body: @Composable () -> Unit = { Content() }

    /** Runs the composable body with the caller's composer. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (body as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    @Composable
    private fun Content() {
        val startItem = activity.intent.getSerializableExtra("faq_item") as? FaqItemBean
        var correcting by remember { mutableStateOf(false) }
        when {
            startItem != null -> FaqDetailRouter(
                onPopBack = { activity.finish() },
                faqItemBean = startItem,
                index = activity.intent.getIntExtra("index", -1)
            )
            tag == 2 && correcting -> HelpCorrectRouter(onBackPop = { correcting = false })
            tag == 2 -> HelpTranslateScreen(onBackPop = { activity.finish() }, goHelpCorrect = { correcting = true })
            else -> FaqScreenRouter(
                onBackPop = { activity.finish() },
                goLegend = { activity.startActivity(Intent(activity, LegendActivity::class.java)) },
                goDetail = { TemporaryComposeActivity.start(activity, it) }
            )
        }
    }
}
