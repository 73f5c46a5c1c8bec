// Start-up dialog choice: partner prompt.
package unnamed

object PartnerAction : StartupAction()
