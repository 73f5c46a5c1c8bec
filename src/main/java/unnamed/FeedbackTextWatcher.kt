// Typing in the feedback text field updates the submit state.
package unnamed

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

class FeedbackTextWatcher(private val activity: FeedbackActivity, private val code: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.updateSubmitState()
    }
}
