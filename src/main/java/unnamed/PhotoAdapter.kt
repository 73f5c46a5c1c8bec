// The photo grid of the feedback screen: the attached photos, then an "add" cell while fewer than MAX_PHOTOS are attached.
package unnamed

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class PhotoAdapter(private val activity: FeedbackActivity) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    /** The screen's own photo list. */
    val uriList: ArrayList<Uri> = activity.photoList

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fb_item_photo, parent, false) as ImageView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position < uriList.size) {
            activity.getFeedbackConfig().loadImage(activity, uriList[position], position, holder.image)
            holder.image.setOnClickListener { FeedbackActivity.showImageSourceDialog(activity, true, holder.bindingAdapterPosition) }
        } else {
            holder.image.setImageResource(R.drawable.fb_ic_feedback_add)
            holder.image.setOnClickListener { FeedbackActivity.showImageSourceDialog(activity, false, -1) }
        }
    }

    override fun getItemCount(): Int = uriList.size + if (uriList.size < MAX_PHOTOS) 1 else 0

    companion object {
        const val MAX_PHOTOS = 9
    }
}
