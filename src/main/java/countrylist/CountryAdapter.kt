// Cells of the debug country page: one country code each; a tap reports the cell.
package countrylist

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CountryAdapter : RecyclerView.Adapter<CountryAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    var items: List<String> = emptyList()
        private set
    private var listener: ((CountryAdapter, View, Int) -> Unit)? = null

    fun setItems(list: List<String>?) {
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (CountryAdapter, View, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        val height = (48 * parent.resources.displayMetrics.density).toInt()
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        text.gravity = Gravity.CENTER
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
        holder.text.setOnClickListener { v ->
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) listener?.invoke(this, v, index)
        }
    }

    override fun getItemCount(): Int = items.size
}
