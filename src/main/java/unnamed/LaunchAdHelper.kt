// Helper slot of the splash for a launch ad; the splash keeps none.
package unnamed

class LaunchAdHelper
