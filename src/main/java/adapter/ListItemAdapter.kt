// One-choice list of texts for the list dialogs: the picked row is marked, and a tap picks a row and tells the callback.
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class ListItemAdapter(
    private var selected: Int,
    private val itemLayout: Int,
    private val onSelect: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<ListItemAdapter.Holder>() {

    private val items = ArrayList<String>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getSelectedIndex(): Int = selected

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_item)?.text = items[position]
        holder.itemView.findViewById<View>(R.id.iv_selected)?.visibility =
            if (position == selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                selected = pos
                notifyDataSetChanged()
                onSelect?.invoke(pos)
            }
        }
    }
}
