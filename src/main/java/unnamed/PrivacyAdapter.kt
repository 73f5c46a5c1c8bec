// Rows of the privacy page: a title and an optional detail line each; the new skin draws them as cards.
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class PrivacyAdapter(private val newSkin: Boolean) : RecyclerView.Adapter<PrivacyAdapter.Holder>() {
    private val rows = ArrayList<Pair<String, String>>()

    /** Called with the position of a tapped row. */
    var onItemClick: ((Int) -> Unit)? = null

    fun setData(data: List<Pair<String, String>>?) {
        rows.clear()
        if (data != null) rows.addAll(data)
        notifyDataSetChanged()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.privacy_item_title)!!
        val detail: TextView = view.findViewById<TextView>(R.id.privacy_item_detail)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_privacy, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.first
        holder.detail.text = row.second
        holder.detail.visibility = if (row.second.isEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setBackgroundResource(if (newSkin) R.drawable.bg_privacy_card else R.color.privacy_row_bg)
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = rows.size
}
