// After the prediction hub was rebuilt and laid out: its scroll view goes back to the kept offset.
package unnamed

import android.app.Activity

class LayoutRebindRunnable(
    private val binding: ActivityPredictionSettingBinding,
    private val scrollY: Int,
    private val activity: Activity,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        binding.predictionScroll.post { binding.predictionScroll.scrollTo(0, scrollY) }
    }
}
