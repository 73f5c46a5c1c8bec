// Page dots under a pager: one item a page, the current one drawn solid.
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class IndicatorAdapter(private val layoutId: Int, private val style: Int) : RecyclerView.Adapter<IndicatorAdapter.Holder>() {
    private var states: List<Boolean> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(data: List<Boolean>) {
        states = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount(): Int = states.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val dot = holder.itemView.findViewById<View>(R.id.v_indicator) ?: holder.itemView
        dot.setBackgroundResource(if (states[position]) R.drawable.indicator_dot_on else R.drawable.indicator_dot_off)
    }
}
