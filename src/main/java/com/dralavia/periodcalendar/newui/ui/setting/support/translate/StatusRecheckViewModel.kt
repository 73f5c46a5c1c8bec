// State of the help-translate page: the roster of translators (language and names) and opening the translation site.
package com.dralavia.periodcalendar.newui.ui.setting.support.translate

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.dralavia.periodcalendar.R

class StatusRecheckViewModel(application: Application) : AndroidViewModel(application) {

    /** One roster line: the language and the people who translated it. */
    data class HelpEntry(val title: String, val description: String)

    val helpEntries: MutableState<List<HelpEntry>> = mutableStateOf(emptyList())

    /** Reads the roster; the array holds language and names in turns. */
    fun loadEntries() {
        val items = getApplication<Application>().resources.getStringArray(R.array.help_translate_roster)
        helpEntries.value = items.toList().chunked(2).filter { it.size == 2 }.map { HelpEntry(it[0], it[1]) }
    }

    /** Opens the translation site in the browser. */
    fun startTranslation(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.help_translate_url)))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.help_translate_url, Toast.LENGTH_LONG).show()
        }
    }

    /** A tap on the roster title thanks the translators. */
    fun onTitleClick(activity: Activity) {
        Toast.makeText(activity, R.string.help_translate_thanks_sub, Toast.LENGTH_SHORT).show()
    }
}
