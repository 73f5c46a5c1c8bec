// The partner server's clock as this run last saw it: the synced server time (ms) and when it was synced, by wall clock and by elapsedRealtime.
package hi

class AppConfig private constructor() {
    @Volatile var syncedTime: Long = 0L
    @Volatile var syncedAt: Long = 0L
    @Volatile var serverTime: Long = 0L
    @Volatile var serverTimeElapsed: Long = 0L

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
