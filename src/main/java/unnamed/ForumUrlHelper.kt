// The forum address set by the remote configuration, which replaces the per-language forums when present.
package unnamed

import android.content.Context

object ForumUrlHelper {
    @JvmStatic
    fun getForumUrl(context: Context): String = FirebaseConfig.getString(context, "forum_url", "")

    @JvmStatic
    fun canOpenForum(context: Context): Boolean = getForumUrl(context).startsWith("http")
}
