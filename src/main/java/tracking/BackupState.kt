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

    /** The page the backup or sync was started from. */
    enum class Entrance { Default, NewUserRestore, HomePopup, SettingBackup, Popup7, Popup30, Analysis }
    enum class SyncMode { Normal, Forced }
    enum class ErrorType { EncryptLib, NoNetwork }
    enum class Stage { Export, Sync }

    @JvmStatic var entrance: Entrance = Entrance.Default
    @JvmStatic var syncMode: SyncMode = SyncMode.Normal
        private set
    @JvmStatic var error: ErrorType? = null
        private set

    @JvmStatic fun markExportStart() {
        reset()
        phase = Phase.Started
    }

    @JvmStatic fun markSyncStart() {
        reset()
        error = null
        phase = Phase.Started
    }

    @JvmStatic fun setSyncMode(mode: SyncMode) {
        syncMode = mode
    }

    @JvmStatic fun setError(type: ErrorType) {
        error = type
    }

    @JvmStatic fun reportFailure(stage: Stage, type: ErrorType) {
        phase = Phase.Finished
        result = Result.Failed
        unnamed.EventLogger.logEvent(null, "backup", stage.name.lowercase() + "_failed_" + entrance.name, type.name)
    }
}
