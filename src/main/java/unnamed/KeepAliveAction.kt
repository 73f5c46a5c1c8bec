// Start-up dialog choice: guide to keep the app alive in the background.
package unnamed

object KeepAliveAction : StartupAction()
