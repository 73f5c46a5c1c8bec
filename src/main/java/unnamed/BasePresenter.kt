// Base of the presenters of the MVP pages: holds the application the page's data is read with.
package unnamed

import android.app.Application
import android.content.Context

open class BasePresenter(val application: Application) {
    val context: Context
        get() = application
}
