// The clear button of a text field: empties it.
package syncactions

import android.view.View
import android.widget.EditText

class ClearTextListener(private val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        editText.setText("")
    }
}
