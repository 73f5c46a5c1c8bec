// The reason chips of the feedback screen: a tap ticks or unticks a reason and updates the submit state.
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import com.drojian.alpha.feedbacklib.adapter.ReasonType
import com.dralavia.periodcalendar.R

class ReasonAdapter(private val activity: FeedbackActivity, var reasonList: ArrayList<ReasonType>) :
    RecyclerView.Adapter<ReasonAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fb_item_reason, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val reason = reasonList[position]
        holder.text.text = reason.text
        holder.text.isSelected = reason.selected
        holder.text.setOnClickListener {
            reason.selected = !reason.selected
            notifyItemChanged(holder.bindingAdapterPosition)
            activity.updateSubmitState()
        }
    }

    override fun getItemCount(): Int = reasonList.size
}
