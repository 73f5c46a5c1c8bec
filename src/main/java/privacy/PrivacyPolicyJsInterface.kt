// The JavaScript bridge the privacy policy page is given under the name "getPrivacyPolicy".
package privacy

import android.content.Context

class PrivacyPolicyJsInterface(val context: Context)
