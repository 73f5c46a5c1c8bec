// Looping banner: a ViewPager2 over the adapter's pages that turns to the next page every interval while its lifecycle is resumed.
package com.dralavia.periodcalendar.widgets.bannervp2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import unnamed.BannerAdapter

class BannerViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    interface OnPageClickListener {
        fun onPageClick(view: View, position: Int)
    }

    class BannerOptions {
        var interval = 3000L
    }

    class BannerManager {
        private val options = BannerOptions()
        fun options(): BannerOptions = options
    }

    private val viewPager = ViewPager2(context)
    private val handler = Handler(Looper.getMainLooper())
    private var autoPlay = false
    private var playing = false

    var lifecycleRegistry: Lifecycle? = null
    var bannerAdapter: BannerAdapter? = null
    val bannerManager = BannerManager()
    var onPageClickListener: OnPageClickListener? = null
    var onPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
        set(value) {
            field?.let { viewPager.unregisterOnPageChangeCallback(it) }
            field = value
            value?.let { viewPager.registerOnPageChangeCallback(it) }
        }

    private val nextPage = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.itemCount ?: 0
            if (count > 1) {
                viewPager.currentItem = (viewPager.currentItem + 1) % count
            }
            handler.postDelayed(this, bannerManager.options().interval)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /** Shows one page per entry, starting in the middle of the loop so both directions can scroll. */
    fun create(pages: List<Int>) {
        val adapter = bannerAdapter ?: return
        adapter.setPages(pages) { view, position -> onPageClickListener?.onPageClick(view, position) }
        viewPager.adapter = adapter
        if (pages.size > 1) {
            viewPager.setCurrentItem(adapter.itemCount / 2 - (adapter.itemCount / 2) % pages.size, false)
        }
        startLoop()
    }

    /** Index in the page list of a position of the loop. */
    fun getRealPosition(position: Int): Int = bannerAdapter?.getRealPosition(position) ?: position

    private fun startLoop() {
        if (autoPlay && !playing && (lifecycleRegistry?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != false)) {
            playing = true
            handler.postDelayed(nextPage, bannerManager.options().interval)
        }
    }

    private fun stopLoop() {
        playing = false
        handler.removeCallbacks(nextPage)
    }

    override fun onResume(owner: LifecycleOwner) {
        startLoop()
    }

    override fun onPause(owner: LifecycleOwner) {
        stopLoop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopLoop()
    }
}
