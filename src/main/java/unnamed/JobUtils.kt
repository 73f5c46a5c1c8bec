// Cancels a coroutine job if there is one.
package unnamed

import kotlinx.coroutines.Job

object JobUtils {
    @JvmStatic
    fun cancel(job: Job?) {
        job?.cancel()
    }
}
