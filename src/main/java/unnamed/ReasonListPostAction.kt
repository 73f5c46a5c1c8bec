// After the first layout the reason chips are laid out again in their flex rows.
package unnamed

import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView

class ReasonListPostAction(private val activity: FeedbackActivity) : Runnable {
    override fun run() {
        (activity.reasonRecyclerLazy.value as RecyclerView?)?.requestLayout()
    }
}
