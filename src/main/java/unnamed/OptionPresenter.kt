// Presenter of the intimacy section options page: the list of sections that can be shown or hidden.
package unnamed

import android.app.Application
import options.OptionData
import options.OptionViewModel

class OptionPresenter(application: Application) : BasePresenter(application) {
    /** The options in display order, each bound to its show/hide setting. */
    fun getOptions(): List<OptionData> = OptionViewModel(application).buildOptions()
}
