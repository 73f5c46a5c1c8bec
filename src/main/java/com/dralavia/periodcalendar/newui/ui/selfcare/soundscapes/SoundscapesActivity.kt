/*
 * Shows soundscape themes, each pairing a background video page with a set of audio files and
 * volume levels. initData builds four parallel lists (items, backgrounds, volumes, audioPaths),
 * and the same index in each refers to the same theme. onCreate must set dataDefaultPath before
 * calling initData. It then places the ViewPager2 at a large virtual page index, and wrapIndex
 * folds a page index back into a list index. The selected theme lives in currentPosition and is
 * saved across recreation together with the play flag. The play service is bound in onCreate and
 * unbound on back or in onDestroy, and bgController's player is resumed in onStart, paused in onStop and released
 * in onDestroy.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.utils.CloudData
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdPrefs
import unnamed.AdaptiveLayoutHelper
import unnamed.AppConfig
import unnamed.AppContext2
import unnamed.BackgroundAdapter
import unnamed.BackgroundItem
import unnamed.BaseActivity
import unnamed.BgController
import unnamed.BgSelectListener
import unnamed.OrientationUtil
import unnamed.DateFormatter
import unnamed.IndicatorAdapter
import unnamed.IndicatorDecoration
import unnamed.KotlinIntrinsics
import unnamed.LayoutRefreshTask
import unnamed.ListUtils
import unnamed.ObserverWrapper
import unnamed.PageChangeCallback
import unnamed.PlaybackStateRef
import unnamed.ServiceConnectionImpl
import unnamed.ActionListener
import unnamed.NavClickListener
import unnamed.ThemeHelper
import unnamed.ViewClickBinder
import unnamed.WindowColorUtils
import unnamed.CollectionUtils

class SoundscapesActivity : BaseActivity(0) {

    companion object {
        private const val ZERO = 0
    }



    /**
     * initData appends to items, backgrounds, volumes and audioPaths in the same block, so
     * items.size always equals backgrounds.size, which onCreate's page offset and wrapIndex both
     * rely on.
     */
    internal val items = ArrayList<SelfCareItem>()
    private var serviceBound = false
    internal var playStatus = false
    /**
     * One inner list of mp3 paths per theme; volumes holds one level per file in the same order,
     * with two or three entries per theme.
     */
    internal val audioPaths = ArrayList<ArrayList<String>>()
    internal val volumes = ArrayList<FloatArray>()
    internal val backgrounds = ArrayList<BackgroundItem>()
    /**
     * One flag per indicator dot; initData turns on only the first, and onActivityResult turns on
     * only the dot for the current wrapped page.
     */
    internal val indicatorStates = ArrayList<Boolean>()
    /**
     * List index, not item id, of the selected theme; onCreate sets it from the intent or the
     * saved state and observes it.
     */
    internal val currentPosition = MutableLiveData(0)
    private val bgState = MutableLiveData<Int>()
    internal var bgController: BgController? = null
    private lateinit var bgAdapter: BackgroundAdapter
    internal lateinit var indicatorAdapter: IndicatorAdapter
    /**
     * Base folder for all theme media; it is lateinit, so reading it in initData or backgroundItem
     * before onCreate assigns it throws.
     */
    private lateinit var dataDefaultPath: String
    private var darkMode = false
    private var playbackJob: Job? = null
    var timerJob: Job? = null
    var selectedTimerIndex = -1
    var restoredFromState = false
    /**
     * Virtual pager index; onCreate stores the start page here, and onActivityResult returns the
     * pager to it.
     */
    private var pageIndex = 1073741823


    private val activityRequestCode = 100
    private lateinit var indicatorDecoration: IndicatorDecoration
    private lateinit var adaptiveLayoutHelper: AdaptiveLayoutHelper

    override fun setTAG() {

    }






    /**
     * Clears every list before refilling, so repeated calls never duplicate themes. A theme is
     * added only if DateFormatter.isDataReady passes, and night and beach also need
     * AppContext2.isAvailable, CollectionUtils.isSupported and DateFormatter.isEnabled. Ids stay
     * fixed at 0 to 3 while list indices close up: if the first theme is skipped, the rain theme
     * (id 1) sits at index 0.
     */
    override fun initData() {
        items.clear()
        backgrounds.clear()
        volumes.clear()
        audioPaths.clear()
        //Adventure
        if (DateFormatter.isDataReady(this, CloudData.FOREST_ADVENTURE)) {
            val bgs = arrayOf(backgroundItem("forest_adventure", -15041176, 0.5f))
            backgrounds.addAll(bgs)
            val volume = arrayOf(floatArrayOf(1.866f, 1.11f))
            volumes.addAll(volume)
            val path = "$dataDefaultPath"
            val names = arrayListOf(
                "$path/storm.mp3", "$path/forest.mp3"
            )
            audioPaths.addAll(arrayOf(names))
            val item = arrayOf(SelfCareItem(0, getString(R.string.forest_theme_adventure), R.drawable.ic_forest_adventure_main))
            items.addAll(item)
        }
        //RainForest
        if (DateFormatter.isDataReady(this, CloudData.FOREST_RAIN)) {
            val bgs = arrayOf(backgroundItem("forest_rain", -16765866, 0.5f))
            backgrounds.addAll(bgs)
            val volume = arrayOf(floatArrayOf(1.122f, 0.984f, 0.204f))
            volumes.addAll(volume)
            val path = "$dataDefaultPath"
            val names = arrayListOf("$path/heavy_rain.mp3", "$path/rain_on_tent.mp3", "$path/frog.mp3")
            audioPaths.addAll(arrayOf(names))
            val item = arrayOf(SelfCareItem(1, getString(R.string.forest_theme_rain), R.drawable.ic_forest_rain_main))
            items.addAll(item)
        }
        //Night
        if (DateFormatter.isDataReady(this, CloudData.PEACEFUL_NIGHT) && AppContext2.isAvailable(this) && CollectionUtils.isSupported() && DateFormatter.isEnabled(this)) {
            val bgs = arrayOf(backgroundItem("peaceful_night", -13879437, 0.5f))
            backgrounds.addAll(bgs)
            val volume = arrayOf(floatArrayOf(10f, 10f, 10f))
            volumes.addAll(volume)
            val path = "$dataDefaultPath"
            val names = arrayListOf(
                "$path/night.mp3", "$path/fire.mp3", "$path/snow.mp3"
            )
            audioPaths.addAll(arrayOf(names))
            val item = arrayOf(SelfCareItem(2, getString(R.string.peaceful_night), R.drawable.ic_peaceful_night))
            items.addAll(item)
        }
        //Beach
        if (DateFormatter.isDataReady(this, CloudData.BEACH) && AppContext2.isAvailable(this) && CollectionUtils.isSupported() && DateFormatter.isEnabled(this)) {
            val bgs = arrayOf(backgroundItem("beach", -10659934, 0.8f))
            backgrounds.addAll(bgs)
            val volume = arrayOf(floatArrayOf(0.8f, 0.32f))
            volumes.addAll(volume)
            val path = "$dataDefaultPath"
            val names = arrayListOf("$path/waves.mp3", "$path/evening_beach.mp3")
            audioPaths.addAll(arrayOf(names))
            val item = arrayOf(SelfCareItem(3, getString(R.string.beach_waves), R.drawable.ic_beach_waves))
            items.addAll(item)
        }
        // Rebuilt after the themes so its size matches backgrounds; with no themes it stays empty.
        indicatorStates.clear()
        repeat(backgrounds.size) {
            indicatorStates.add(it == 0)
        }
        indicatorAdapter = IndicatorAdapter(R.layout.i_soundscapes_indicator, 1)
        indicatorAdapter.setData(indicatorStates)
    }

    /**
     * Derives both video paths from one asset name, so beach gives selfcare/beach_portrait.mp4 and
     * selfcare/beach_landscape.mp4 under filesDir; color and alpha pass through unchanged.
     */
    private fun backgroundItem(assetName: String, color: Int, alpha: Float): BackgroundItem {
        val portraitPath = "$dataDefaultPath/${assetName}_portrait.mp4"
        val landscapePath = "$dataDefaultPath/${assetName}_landscape.mp4"
        return BackgroundItem(
            portraitPath, landscapePath, color, alpha
        )
    }

    /**
     * Acts only on activityRequestCode. If AdPrefs.isUnlocked is false, the pager jumps back to
     * pageIndex without animation, and the dots and title are reset to that page. Otherwise
     * currentPosition is reassigned its own value so LiveData notifies its observer again.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == activityRequestCode) {
            if (!AdPrefs.isUnlocked(this)) {
                findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(pageIndex, false)
                indicatorStates.forEachIndexed { index, _ ->
                    indicatorStates[index] = index == wrapIndex(pageIndex)
                }
                if (indicatorStates.size == 1) indicatorStates[0] = true
                findViewById<TextView>(R.id.tv_title).text = items[wrapIndex(pageIndex)].title.replace("\n", " ")
                indicatorAdapter.notifyDataSetChanged()
            } else {
                // Re-emit the current position
                currentPosition.value = currentPosition.value
            }

        }
    }


    /**
     * The first back press closes a visible clock-set panel and restores the controls. Otherwise
     * it unbinds the play service at most once, guarded by serviceBound, and finishes.
     */
    override fun onBackPressedCompat() {
        if (findViewById<ConstraintLayout>(R.id.layout_clock_set).visibility == View.VISIBLE) {
            findViewById<ConstraintLayout>(R.id.layout_clock_set).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_clock_set).isClickable = false
            findViewById<ConstraintLayout>(R.id.layout_clock_set).isFocusable = false
            setControlsVisible(true)
        } else {
            if (serviceBound) {
                serviceBound = false
                ThemeHelper.unbindPlayService(this@SoundscapesActivity)
            }
            finish()
        }
    }

    /**
     * The isInitialized check skips calls before onCreate builds bgAdapter. Only when
     * OrientationUtil.isLandscape differs from the cached darkMode is the preview reloaded, so
     * loadFrame switches between the landscape and portrait video.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (::bgAdapter.isInitialized) {
            val latestDarkMode = OrientationUtil.isLandscape(this)
            if (latestDarkMode != darkMode) {
                darkMode = latestDarkMode
                bgAdapter.previewFrame = loadFrame()
                bgAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(this).inflate(
            R.layout.a_soundscapes, null
        )
        setContentViewCustom(view)
        adaptiveLayoutHelper = AdaptiveLayoutHelper(view = view, listener = ::watchAdaptiveDimensions)
        updateStatusBar()
        KotlinIntrinsics.updateSystemBars(
            this@SoundscapesActivity, false
        )
        // Must come before initData, because every media path is built from this folder.
        dataDefaultPath = "${filesDir.absolutePath}${File.separator}selfcare"
        initData()
        // On a fresh start, the position extra is an item id mapped to its list index; an unknown
        // id makes indexOfFirst return -1, which is clamped to 0. After recreation the saved list
        // index is used as is.
        if (savedInstanceState == null) {
            //Select Asana
            val position = intent.getIntExtra("position", 0)
            currentPosition.value = items.indexOfFirst { it.id == position }.coerceAtLeast(0)
            restoredFromState = false
        } else {
            currentPosition.value = savedInstanceState.getInt("nowPlayPosition")
            restoredFromState = true
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(
                0, WindowColorUtils.getStatusBarHeight(this@SoundscapesActivity), 0, 0
            )
        }

        toolbar.menu.clear()
        toolbar.setNavigationIcon(R.drawable.vector_back_white)
        toolbar.setNavigationOnClickListener(NavClickListener(ActionListener(this, 3), toolbar))


        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.isUserInputEnabled = backgrounds.size > 1
        viewPager.offscreenPageLimit = 2
        darkMode = OrientationUtil.isLandscape(this)
        bgAdapter = BackgroundAdapter(
            context = this, scrollState = bgState, backgrounds = backgrounds, bgSelectListener =
            BgSelectListener(25, viewPager, this)
        )
        bgController = BgController(
            context = this, viewPager = viewPager, activityResultListener = ActionListener(this, 4),
            muteStateListener = ActionListener(this, 5)
        )
        // Set before the adapter is attached, using the theme in currentPosition as chosen just
        // above.
        bgAdapter.previewFrame = loadFrame()
        viewPager.adapter = bgAdapter
        currentPosition.value?.let { position ->
            val virtualIndex = position + 1073741823 - backgrounds.size - 2
            viewPager.setCurrentItem(virtualIndex, false)
            pageIndex = virtualIndex
        }
        viewPager.registerOnPageChangeCallback(PageChangeCallback(this, 3))
        ViewClickBinder.bindClick(
            ActionListener(this, 6), findViewById(R.id.cl_play)
        )
        ViewClickBinder.bindClick(
            ActionListener(this, 7), findViewById<ImageView>(R.id.iv_clock_set)
        )
        bgState.observe(this, ObserverWrapper(1, ActionListener(this, 8)))
        currentPosition.observe(this, ObserverWrapper(1, ActionListener(this, 0)))

        findViewById<RecyclerView>(R.id.rv_indicator).apply {
            // Using one span per dot keeps all dots on a single row.
            layoutManager = GridLayoutManager(context, indicatorStates.size.coerceAtLeast(1))
            adapter = indicatorAdapter
            indicatorDecoration = IndicatorDecoration(
                indicatorStates.size, resources.getDimension(R.dimen.dp_9).toInt()
            )
            addItemDecoration(indicatorDecoration)
        }
        watchAdaptiveDimensions(LayoutRefreshTask(this, 9))
        val filter = IntentFilter().apply {
            addAction("play")
            addAction("pause")
        }
        // The connection and intent are kept on ThemeHelper, which bindService uses here and
        // onBackPressedCompat or onDestroy uses to unbind.
        ThemeHelper.serviceConnection = ServiceConnectionImpl(
            PlaybackStateRef(
                2, this@SoundscapesActivity,
                SoundscapesActivity::class.java, "onPlaybackStateChanged",
                "onPlaybackStateChanged(Ljava/lang/Boolean;Z)V", 0, 12
            ), 0
        )

        ThemeHelper.serviceIntent =
            Intent(this, PlayService::class.java)
        bindService(ThemeHelper.serviceIntent!!, ThemeHelper.serviceConnection!!, BIND_AUTO_CREATE)
        serviceBound = true
        // This extra overrides the start position with the index of the item whose title matches.
        // If several match, the last wins, and with no match currentPosition keeps its earlier
        // value.
        val currentActivityName = intent.getStringExtra("goToActivityName")
        items.forEachIndexed { index, selfCareItem ->
            if (selfCareItem.title == currentActivityName) {
                currentPosition.value = index
            }
        }


        // A saved playStatus of true replays the click on cl_play, so playback restarts through
        // the handler bound above.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("playStatus")) {
                findViewById<ConstraintLayout>(R.id.cl_play).performClick()
            }
        }
        // Held weakly so this reference does not keep the activity alive; onDestroy clears it.
        AppConfig.Companion.getInstance().currentActivity = WeakReference(this@SoundscapesActivity)
        KotlinIntrinsics.setupAdLayout(findViewById(R.id.ad_layout_second))
    }

    /**
     * Cancelling the previous job first means only the latest call's timer counts. After three
     * seconds the controls hide only if playStatus is still true.
     */
    internal fun launchPlayback() {
        playbackJob?.cancel()
        playbackJob = lifecycleScope.launch {
            delay(3000)
            if (playStatus) setControlsVisible(false)
        }
    }

    /**
     * Shifts down by one and takes the remainder, adding items.size first to keep the result
     * non-negative. For example, with 3 items, i = 0 gives (0 - 1 + 3) % 3 = 2. An empty list
     * returns 0 to avoid dividing by zero.
     */
    internal fun wrapIndex(i: Int) = if (items.size == 0) 0 else (i - 1 + items.size) % items.size

    /**
     * Showing the controls restarts the auto-hide timer. Hiding them leaves any pending timer
     * running.
     */
    internal fun setControlsVisible(visible: Boolean) {
        if (visible) launchPlayback()
        findViewById<ImageView>(R.id.iv_play).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<Toolbar>(R.id.toolbar).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_clock_set).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_title).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rv_indicator).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * onCreate reads these keys back; a null position is saved as 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("playStatus", playStatus)
        outState.putInt("nowPlayPosition", currentPosition.value ?: 0)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val controller = bgController
        if (controller != null && controller.videoPath != null) {
            controller.player.setPlayWhenReady(true)
        }
    }

    override fun onStop() {
        super.onStop()
        val controller = bgController
        if (controller != null) {
            controller.player.setPlayWhenReady(false)
        }
    }

    /**
     * Teardown order: pager callbacks are removed, the surface is dropped, the texture view's
     * layout listener is detached before clearing it, and the player listener is removed before
     * release.
     */
    override fun onDestroy() {
        super.onDestroy()
        val controller = bgController
        if (controller != null) {
            val player = controller.player
            controller.viewPager.removeCallbacks(controller.refreshTask)
            controller.surface = null
            controller.textureView?.removeOnLayoutChangeListener(controller.layoutChangeListener)
            controller.textureView = null
            player.removeListener(controller.playerListener)
            player.release()
        }

        if (serviceBound) {
            serviceBound = false
            ThemeHelper.unbindPlayService(this@SoundscapesActivity)
        }
        AppConfig.Companion.getInstance().currentActivity = null
    }

    override fun onResume() {
        super.onResume()
        KotlinIntrinsics.updateSystemBars(this, false)
    }

    /**
     * Returns the first frame of the current theme's video paired with its path, using the
     * landscape file when darkMode is true. It returns null when there is no background at the
     * position, the file is missing or empty, or extraction fails. Retriever errors are swallowed,
     * and release always runs.
     */
    private fun loadFrame(): Pair<String, android.graphics.Bitmap?>? {
        val selectedBg = ListUtils.getOrNull(currentPosition.value ?: 0, backgrounds)
        return if (selectedBg != null) {
            val path = if (darkMode) selectedBg.landscapePath else selectedBg.portraitPath
            var bitmap: android.graphics.Bitmap? = null
            if (java.io.File(path).length() > 0) {
                val retriever = android.media.MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    bitmap = retriever.getFrameAtTime(
                        0L, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )
                } catch (_: Exception) {
                } finally {
                    try {
                        retriever.release()
                    } catch (_: Exception) {
                    }
                }
            }
            bitmap?.let { path to it }
        } else {
            null
        }
    }
}
