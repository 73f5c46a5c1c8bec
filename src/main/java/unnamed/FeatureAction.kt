// Start-up dialog choice: new-feature prompt.
package unnamed

object FeatureAction : StartupAction()
