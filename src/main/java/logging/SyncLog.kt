// Keeps the last lines written about syncs, for the support report.
package logging

class SyncLog {
    private val lines = ArrayDeque<String>()

    @Synchronized
    fun write(line: String) {
        lines.addLast(System.currentTimeMillis().toString() + " " + line.trim())
        while (lines.size > 100) lines.removeFirst()
        android.util.Log.i("SyncLog", line.trim())
    }

    @Synchronized
    fun lines(): List<String> = lines.toList()

    companion object {
        private val log = SyncLog()

        @JvmStatic
        fun getInstance(): SyncLog = log
    }
}
