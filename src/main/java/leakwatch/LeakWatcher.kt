// Debug-build check that a destroyed screen is freed: logs a screen still reachable 5 s after onDestroy.
package leakwatch

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class LeakWatcher private constructor() {

    fun watch(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(o: LifecycleOwner) {
                val ref = WeakReference<Any>(o)
                val name = o.javaClass.name
                Handler(Looper.getMainLooper()).postDelayed({
                    Runtime.getRuntime().gc()
                    if (ref.get() != null) Log.w("LeakWatcher", "$name is still reachable after onDestroy")
                }, 5000L)
            }
        })
    }

    companion object {
        private val watcher = LeakWatcher()

        @JvmStatic
        fun instance(): LeakWatcher = watcher
    }
}
