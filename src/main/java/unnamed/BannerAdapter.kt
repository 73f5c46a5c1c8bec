// Pages of the paywall banner: one coloured card per premium feature, repeated to let the banner loop; pages fill the pager (ViewPager2 refuses any other width), itemWidth is only kept for PayActivity.
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class BannerAdapter(private val activity: Activity) : RecyclerView.Adapter<BannerAdapter.PageHolder>() {

    class PageHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    var itemWidth = 0
    private var pages: List<Int> = emptyList()
    private var onClick: ((View, Int) -> Unit)? = null

    private val pageTexts = intArrayOf(R.string.pay_banner_1, R.string.pay_banner_2, R.string.pay_banner_3, R.string.pay_banner_4)
    private val pageColors = arrayOf("#FF6196", "#FF8A65", "#7E57C2", "#26A69A")

    fun setPages(pages: List<Int>, onClick: (View, Int) -> Unit) {
        this.pages = pages
        this.onClick = onClick
        notifyDataSetChanged()
    }

    fun getRealPosition(position: Int): Int = if (pages.isEmpty()) 0 else position % pages.size

    override fun getItemCount(): Int = if (pages.size > 1) pages.size * LOOPS else pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val textView = TextView(activity)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.textSize = 22f
        return PageHolder(textView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val real = getRealPosition(position)
        val page = (pages[real] - 1).coerceIn(0, pageTexts.size - 1)
        holder.textView.setText(pageTexts[page])
        holder.textView.setBackgroundColor(Color.parseColor(pageColors[page]))
        holder.textView.setOnClickListener { onClick?.invoke(it, real) }
    }

    companion object {
        private const val LOOPS = 1000
    }
}
