// Gives a rebuilt screen its ad container (the ad stand-in serves no ad, so the container stays hidden).
package unnamed

import android.app.Activity
import android.view.ViewGroup

object AdLayoutHelper {
    @JvmStatic
    fun bindAdLayout(activity: Activity, container: ViewGroup) = KotlinIntrinsics.attachAdLayout(activity, container)
}
