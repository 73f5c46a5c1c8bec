// Start-up dialog choice: what's new after an update.
package unnamed

object UpgradeAction : StartupAction()
