// Leaves the partner's view for the user's own cycle (partner mode off) and shows the today tab.
package unnamed

import android.content.Context
import android.content.Intent

object CycleNavigator {
    @JvmStatic
    fun backToMyCycle(context: Context, goToday: Boolean) {
        AppHelper.setPartnerMode(context, false)
        val intent = TabNavigator.createTabIntent(context)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("extra_go_today_tab", goToday)
        context.startActivity(intent)
    }
}
