// State of the Compose privacy policy page: the address it loads and the support e-mail it shows.
package privacy

import androidx.lifecycle.ViewModel

class PrivacyPolicyViewModel : ViewModel() {
    var url: String = ""
    var email: String = ""
}
