// Pages of the soundscapes pager: one page a theme, repeated endlessly when there are several; each page is the theme's colour over the video, with the first video frame shown as a preview.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

class BackgroundAdapter(
    private val context: Context,
    private val scrollState: MutableLiveData<Int>,
    private val backgrounds: List<BackgroundItem>,
    private val bgSelectListener: android.view.View.OnClickListener
) : RecyclerView.Adapter<BackgroundAdapter.Holder>() {

    /** First frame of the selected theme's video with its path; drawn on that theme's pages until the video runs. */
    var previewFrame: Pair<String, Bitmap?>? = null

    class Holder(val page: FrameLayout, val preview: ImageView) : RecyclerView.ViewHolder(page)

    override fun getItemCount(): Int = if (backgrounds.size > 1) Int.MAX_VALUE else backgrounds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val page = FrameLayout(context)
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val preview = ImageView(context)
        preview.scaleType = ImageView.ScaleType.CENTER_CROP
        page.addView(preview, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        page.setOnClickListener(bgSelectListener)
        return Holder(page, preview)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = backgrounds[if (backgrounds.size > 1) (position - 1 + backgrounds.size) % backgrounds.size else 0]
        holder.page.setBackgroundColor(
            Color.argb((item.alpha * 255).toInt(), Color.red(item.color), Color.green(item.color), Color.blue(item.color))
        )
        val frame = previewFrame
        if (frame != null && (frame.first == item.portraitPath || frame.first == item.landscapePath)) {
            holder.preview.setImageBitmap(frame.second)
        } else {
            holder.preview.setImageDrawable(null)
        }
    }
}
