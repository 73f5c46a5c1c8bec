// Connection of the soundscapes screen to its play service: once bound, the service reports its playback state to the given callback.
package unnamed

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.PlayService

class ServiceConnectionImpl(private val stateCallback: (Boolean?, Boolean) -> Unit, private val type: Int) : ServiceConnection {
    var service: PlayService? = null
        private set

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as? PlayService.PlayBinder)?.service
        service?.stateListener = stateCallback
        stateCallback(service?.isPlaying, false)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        stateCallback(false, false)
    }
}
