// Presenter of the privacy page: the context the page reads its texts and settings with.
package unnamed

import android.app.Application

class PrivacyPresenter(application: Application) : BasePresenter(application)
