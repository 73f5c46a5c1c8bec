// The one start-up dialog chosen by the main screen.
package unnamed

abstract class StartupAction
