// Where a restore was started: the restore entry page or the cloud import.
package appdata

enum class RestoreStage {
    entry, cloudImport
}
