// Start-up dialog choice: merge the data of a guest session into the signed-in account.
package unnamed

object MergeAction : StartupAction()
