// Progress dialog shown while data is restored.
package unnamed

import android.app.Activity
import android.app.ProgressDialog

@Suppress("DEPRECATION")
class LoadingDialog(activity: Activity, val style: Int) : ProgressDialog(activity)
