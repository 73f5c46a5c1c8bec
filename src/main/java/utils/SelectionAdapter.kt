// List of items that can each be switched on or off with a tap: the item layout, the items, and the tap handler.
package utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SelectionAdapter(private val layoutId: Int) : RecyclerView.Adapter<SelectionAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    protected var data: List<Any> = emptyList()

    /** Told the position of a tapped item. */
    var onItemClick: ((Int) -> Unit)? = null

    fun setItems(items: List<Any>) {
        data = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any = data[position]

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind(holder.itemView, data[position])
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onItemClick?.invoke(index)
        }
    }

    protected abstract fun bind(view: View, item: Any)
}
