// FAQ data of the help screens: the grouped FAQ list and the tagged text of one FAQ (lines like "{h1}Title", "{Spacer1to2}").
package viewmodel

import android.app.Activity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqItemBean

/** One FAQ entry as the detail screen shows it. */
data class FaqInfo(val iconRes: Int, val bgColor: Long, val titleRes: Int)

/** The FAQs of the help page, by group title, and the text resource of each. */
object FaqCatalog {
    private val PREDICT = FaqItemBean(R.drawable.icon_faq_predict, 0xFFFFE3EC, R.string.faq_predict_title)
    private val IRREGULAR = FaqItemBean(R.drawable.icon_faq_irregular, 0xFFEDE4FB, R.string.faq_irregular_title)
    private val RESTORE = FaqItemBean(R.drawable.icon_faq_restore, 0xFFE1F0FB, R.string.faq_restore_title)
    private val REMINDER = FaqItemBean(R.drawable.icon_faq_reminder, 0xFFFDF0DC, R.string.faq_reminder_title)

    val groups: Map<Int, List<FaqItemBean>> = linkedMapOf(
        R.string.faq_group_cycle to listOf(PREDICT, IRREGULAR),
        R.string.faq_group_backup to listOf(RESTORE),
        R.string.faq_group_reminder to listOf(REMINDER)
    )

    private val content: Map<Int, Int> = mapOf(
        R.string.faq_predict_title to R.string.faq_predict_content,
        R.string.faq_irregular_title to R.string.faq_irregular_content,
        R.string.faq_restore_title to R.string.faq_restore_content,
        R.string.faq_reminder_title to R.string.faq_reminder_content
    )

    fun contentRes(titleRes: Int): Int = content[titleRes] ?: R.string.faq_default_content
}

class FaqListViewModel : ViewModel() {
    val faqGroups: Map<Int, List<FaqItemBean>> = FaqCatalog.groups
}

class FaqDetailViewModel(item: FaqItemBean, val index: Int) : ViewModel() {
    val faqInfo = FaqInfo(item.resId, item.bgColor, item.titleStrId)

    /** The tagged lines of the FAQ text; filled by loadContent. */
    val contentLines: SnapshotStateList<String> = mutableStateListOf()

    fun loadContent(activity: Activity) {
        val text = activity.getString(FaqCatalog.contentRes(faqInfo.titleRes))
        contentLines.clear()
        // "|" separates the items of an {Ah2} list line, which the screen splits on new lines.
        contentLines.addAll(text.split("\n").map { if (it.startsWith("{Ah2}")) it.replace('|', '\n') else it })
    }
}

class FaqDetailViewModelFactory(private val item: FaqItemBean, private val index: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FaqDetailViewModel(item, index) as T
}
