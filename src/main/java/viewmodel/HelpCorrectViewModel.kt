// State of the help-correct page: the English text and the suggested wording being typed, the list of corrections, and mailing them.
package viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.dralavia.periodcalendar.R

class HelpCorrectViewModel : ViewModel() {
    private val input = mutableStateOf("")
    private val suggestion = mutableStateOf("")
    private val list: SnapshotStateList<String> = mutableStateListOf()

    fun inputState(): MutableState<String> = input

    fun suggestionState(): MutableState<String> = suggestion

    fun suggestions(): List<String> = list

    fun deleteSuggestion(index: Int) {
        if (index in list.indices) list.removeAt(index)
    }

    /** Adds the typed pair to the list and clears both fields. */
    fun submit(context: Context) {
        val original = input.value.trim()
        val better = suggestion.value.trim()
        if (original.isEmpty() || better.isEmpty()) {
            Toast.makeText(context, R.string.help_correct_empty, Toast.LENGTH_SHORT).show()
            return
        }
        list.add("$original \u2192 $better")
        input.value = ""
        suggestion.value = ""
        Toast.makeText(context, R.string.help_correct_added, Toast.LENGTH_SHORT).show()
    }

    /** Mails the listed corrections (and a pair still in the fields) to the translation team. */
    fun send(context: Context) {
        val lines = ArrayList<String>(list)
        if (input.value.isNotBlank() && suggestion.value.isNotBlank()) {
            lines.add("${input.value.trim()} \u2192 ${suggestion.value.trim()}")
        }
        if (lines.isEmpty()) {
            Toast.makeText(context, R.string.help_correct_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.help_correct_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.help_correct_subject))
        intent.putExtra(Intent.EXTRA_TEXT, lines.joinToString("\n"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.help_correct_email, Toast.LENGTH_LONG).show()
        }
    }
}
