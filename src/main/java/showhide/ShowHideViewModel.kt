// View model of the show/hide themes and pets screen (the lists live in the screen).
package showhide

import androidx.lifecycle.ViewModel

class ShowHideViewModel : ViewModel()
