// Start-up dialog choice: backup, rate, pet and theme prompts.
package unnamed

object DefaultAction : StartupAction()
