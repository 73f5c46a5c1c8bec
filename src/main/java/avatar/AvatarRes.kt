// The built-in avatar pictures, chosen by the stored avatar index.
package avatar

import com.dralavia.periodcalendar.R

object AvatarRes {

    private val AVATARS = intArrayOf(R.drawable.vector_avatar_default, R.drawable.vector_avatar_second)

    /** Vector drawable of the avatar index; an unknown index gives the default one. */
    @JvmStatic
    fun drawableOf(index: Int): Int = if (index in AVATARS.indices) AVATARS[index] else AVATARS[0]
}
