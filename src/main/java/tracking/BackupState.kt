// State of the backup started last from the settings list: what started it, its phase and how it ended.
package tracking

object BackupState {
    enum class Trigger { Manual, AutoOnOpen }
    enum class Phase { Idle, Started, Finished }
    enum class Result { Success, Failed }
    enum class Failure { EncryptLibrary, NoConnection, SyncError }

    @JvmStatic var trigger: Trigger = Trigger.Manual
    @JvmStatic var phase: Phase = Phase.Idle
        private set
    @JvmStatic var failure: Failure? = null
        private set
    @JvmStatic var result: Result? = null
        private set

    @JvmStatic fun reset() {
        phase = Phase.Idle
        failure = null
        result = null
    }

    @JvmStatic fun setPhase(newPhase: Phase) {
        phase = newPhase
    }

    @JvmStatic fun setFailure(reason: Failure) {
        failure = reason
    }

    @JvmStatic fun finish(outcome: Result, reason: Failure?) {
        phase = Phase.Finished
        result = outcome
        if (reason != null) failure = reason
        unnamed.EventLogger.logEvent(null, "backup", outcome.name.lowercase() + "_" + trigger.name, reason?.name ?: "")
    }
}
