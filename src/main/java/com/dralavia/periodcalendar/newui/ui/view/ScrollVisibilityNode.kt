/*
 * Tracks whether a list item is exposed on screen and reports it through onShow. Layout callbacks
 * store the item's root-space bounds and its size along the scroll axis. Attaching registers
 * lifecycle and window-focus listeners, then starts a coroutine that merges several inputs into
 * one signal stream: scroll-offset changes, debug-flag changes, overlay changes and explicit
 * requests. Each signal waits a delay, then checks host visibility, the caller's enabled switch
 * and the visible length against a fraction of the container. The wasVisible flag carries state
 * between checks and decides, per mode, whether onShow fires again.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import diagnostics.DiagnosticsFlags
import exposure.ExposureDirection
import exposure.ExposureMode
import exposure.ExposureScrollRequester
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import logging.alog

/**
 * 列表条目曝光检测 Node。
 *
 * [onGloballyPositioned] 记录条目在根坐标下的范围与容器尺寸；[startObserving] 把列表滚动、
 * [DiagnosticsFlags.sharedDebug]、overlayTop 的变化与 [checkRequests] 合并为检测信号，
 * 每个信号等待 [delayMs] 后做一次可见性检查，并按 [mode] 回调 [onShow]。
 *
 * [enabled] 返回 false 时跳过检测。
 */
internal class ScrollVisibilityNode(
    private var lazyListState: LazyListState,
    private var onShow: (Boolean) -> Unit,
    private val direction: ExposureDirection,
    private val mode: ExposureMode,
    /** 曝光比例阈值；< 0 表示只要求 1 像素可见。 */
    private val fraction: Float,
    private val delayMs: Long,
    private val tag: String?,
    // onAttach 时设置回调以重新开始检测，onDetach 时清除。
    private var scrollRequester: ExposureScrollRequester?,
    private var initialCheckEnabled: Boolean,
    private var enabled: () -> Boolean,
    // 非空时每次 bounds 变化都会请求一次检测。
    private var exposureKey: Any?,
) : Modifier.Node(), GlobalPositionAwareModifierNode, CompositionLocalConsumerModifierNode {

    /**
     * The one-slot buffer lets non-suspending callbacks call tryEmit; with no replay, a request
     * emitted while nothing collects (before startObserving or after detach) is dropped.
     */
    private val checkRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Stays null until the first layout pass, and checkVisibility returns early while it is null.
     */
    private var bounds: Rect? = null
    /**
     * In Once mode this only ever goes from false to true; only the EveryTime paths set it back to
     * false.
     */
    private var wasVisible = false
    private var observeJob: Job? = null
    /**
     * This node's own height or width, taken from its coordinates, not the list's.
     */
    private var containerSize = 0
    /**
     * Mirrors coordinates.isAttached; an unattached node is never counted as visible.
     */
    private var isPlaced = false

    // onAttach 注册、onDetach 移除的生命周期与窗口焦点监听。
    private var lifecycle: Lifecycle? = null
    /**
     * Kept so onDetach can still find an observer to unregister from if the stored one has died.
     */
    private var hostView: View? = null
    private var viewTreeObserver: ViewTreeObserver? = null
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        // 宿主可见状态变化时重新检测。
        when (event) {
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP -> checkRequests.tryEmit(Unit)
            else -> Unit
        }
    }
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener {
        checkRequests.tryEmit(Unit)
    }

    /**
     * Runs after every layout pass that may move the item, so the stored bounds track scrolling
     * even without a signal.
     */
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        val newContainerSize = when (direction) {
            ExposureDirection.Vertical -> coordinates.size.height
            ExposureDirection.Horizontal -> coordinates.size.width
        }
        val newBounds = coordinates.boundsInRoot()
        // Compares against the previous values, so it must run before the fields are overwritten
        // below.
        val boundsChanged = containerSize != newContainerSize ||
            newBounds != bounds
        containerSize = newContainerSize
        isPlaced = coordinates.isAttached
        bounds = newBounds

        // 没有 exposureKey 时，只有 Once 模式且开启初次检测才会在 bounds 变化时请求检测。
        if (exposureKey == null && !(mode == ExposureMode.Once && initialCheckEnabled)) return
        // For example, with exposureKey set, a bounds change from height 0 to 200 emits one
        // request, and the check runs after delayMs.
        if (boundsChanged) checkRequests.tryEmit(Unit)
    }

    override fun onAttach() {
        // Lets an external requester restart observation, which also cancels any check still
        // waiting in delay.
        scrollRequester?.let { it.callback = { startObserving() } }
        // 挂生命周期与窗口焦点回调；用 runCatching 吞异常，挂不上时跳过。
        runCatching {
            // The custom owner takes precedence; LocalLifecycleOwner is the fallback when it is
            // null.
            val owner = currentValueOf(LocalExposureLifecycleOwner) ?: currentValueOf(LocalLifecycleOwner)
            val ownerLifecycle = owner.lifecycle
            lifecycle = ownerLifecycle
            ownerLifecycle.addObserver(lifecycleObserver)
        }
        runCatching {
            val view = currentValueOf(LocalView)
            hostView = view
            // A dead observer is skipped, leaving viewTreeObserver null so onDetach falls back to
            // the host view's current one.
            view.viewTreeObserver?.takeIf { it.isAlive }?.let {
                it.addOnWindowFocusChangeListener(windowFocusListener)
                viewTreeObserver = it
            }
        }
        // A non-null tag turns on diagnostic logging everywhere in this node.
        if (tag != null) {
            val nodeId = Integer.toHexString(System.identityHashCode(this))
            val hostPolicy = currentValueOf(ExposureHost)
            alog(
                "[$direction@$nodeId] onAttach: observe start, fraction=$fraction, delayMs=$delayMs, mode=$mode, hostPolicy=$hostPolicy",
                tag,
            )
        }
        // Listeners are registered first, so any signal they emit from now on reaches the new
        // collector.
        startObserving()
    }

    override fun onDetach() {
        // Unregisters in reverse of onAttach and clears references so the node does not keep the
        // view or lifecycle alive.
        lifecycle?.removeObserver(lifecycleObserver)
        lifecycle = null
        (viewTreeObserver?.takeIf { it.isAlive } ?: hostView?.viewTreeObserver?.takeIf { it.isAlive })
            ?.removeOnWindowFocusChangeListener(windowFocusListener)
        viewTreeObserver = null
        hostView = null
        // The requester's callback is cleared only when one is set.
        scrollRequester?.takeIf { it.callback != null }?.callback = null
        // Stopping the collector means later tryEmit calls go nowhere until the next attach.
        observeJob?.cancel()
        observeJob = null
    }

    private fun startObserving() {
        // Cancelling first ensures only one collector runs, so repeated calls do not duplicate
        // checks.
        observeJob?.cancel()

        // overlayTop 只对纵向生效，它的变化也作为检测信号。
        val overlay = if (direction == ExposureDirection.Vertical) currentValueOf(LocalCustomVisibleDimension) else null
        // coroutineScope belongs to this node and is cancelled by Compose on detach.
        observeJob = coroutineScope.launch {
            merge(
                snapshotFlow { lazyListState.firstVisibleItemScrollOffset }.distinctUntilChanged().map { },
                DiagnosticsFlags.sharedDebug.map { },
                checkRequests,
                overlay?.let { snapshotFlow { it() }.distinctUntilChanged().map { } } ?: emptyFlow(),
            )
                // collectLatest：新信号到来时取消还在 delay 中的上一轮检查。
                .collectLatest {
                    // A burst of scroll frames therefore yields one check, made delayMs after the
                    // last signal.
                    delay(delayMs)
                    // sharedDebug 为 true 时再等 400ms，仍为 true 则跳过本轮检查。
                    if (DiagnosticsFlags.sharedDebug.value) {
                        delay(400)
                    }
                    if (DiagnosticsFlags.sharedDebug.value) {
                        return@collectLatest
                    }
                    // Runs on the node's scope, so it reads the latest bounds stored by
                    // onGloballyPositioned.
                    checkVisibility()
                }
        }
    }

    private fun checkVisibility() {
        val policy = currentValueOf(ExposureHost)
        val lc = lifecycle?.currentState
        // A missing lifecycle counts as visible, and a missing view counts as focused, so hosts
        // without them are not blocked.
        val hostVisible = when (policy) {
            ExposureHostPolicy.RequireResumed -> lc == null || lc.isAtLeast(Lifecycle.State.RESUMED)
            ExposureHostPolicy.RequireWindowFocus ->
                (lc == null || lc.isAtLeast(Lifecycle.State.STARTED)) &&
                    (hostView?.hasWindowFocus() ?: true)
        }
        if (!hostVisible) {
            tag?.let { alog("[$direction@${Integer.toHexString(System.identityHashCode(this))}] skip checkVisibility: host not visible, policy=$policy, lifecycle=$lc, windowFocus=${hostView?.hasWindowFocus()}", it) }
            // Leaving the host ends an EveryTime exposure, so returning to the host can fire
            // onShow(true) again.
            if (mode == ExposureMode.EveryTime) wasVisible = false
            return
        }
        if (!enabled()) {
            tag?.let { alog("[$direction@${Integer.toHexString(System.identityHashCode(this))}] skip checkVisibility: disabled by caller", it) }
            return
        }
        val current = bounds ?: return
        // overlayTop 对横向无意义，直接按 null 处理。
        val overlay = if (direction == ExposureDirection.Vertical) currentValueOf(LocalCustomVisibleDimension) else null
        val overlayTop = overlay?.invoke()
        val visibleSize = when (direction) {
            ExposureDirection.Vertical ->
                if (overlayTop == null) {
                    // boundsInRoot is clipped by ancestor layouts, so this span shrinks as the
                    // item scrolls out of the list.
                    current.bottom - current.top
                } else {
                    // 被 overlay 遮住的部分不算可见。
                    (minOf(current.bottom, overlayTop) - current.top).coerceAtLeast(0f)
                }
            ExposureDirection.Horizontal -> current.right - current.left
        }
        // 容器尺寸取 min(自身布局尺寸, 列表视口尺寸)；视口尺寸未就绪（0）时用自身布局尺寸。
        val viewportSize = lazyListState.layoutInfo.let {
            if (direction == ExposureDirection.Vertical) it.viewportSize.height else it.viewportSize.width
        }
        // For example, with an item height of 800 and a viewport of 600, the container is 600.
        val effectiveContainer = if (viewportSize > 0) minOf(containerSize, viewportSize) else containerSize
        // fraction < 0 表示只要求 1 像素可见。
        val requiredVisible = if (fraction < 0f) 1f else fraction * effectiveContainer
        val currentlyVisible = isPlaced && visibleSize >= requiredVisible

        tag?.let {
            val nodeId = Integer.toHexString(System.identityHashCode(this))
            val overlayLog = overlayTop?.let { top -> ", overlayTop=$top" } ?: ""
            val keyLog = exposureKey?.let { key -> ", exposureKey=$key" } ?: ""
            alog(
                "[$direction@$nodeId] checkVisibility: visibleSize=$visibleSize, requiredSize=$requiredVisible, isVisible=$currentlyVisible, wasVisible=$wasVisible$overlayLog$keyLog",
                it,
            )
        }

        when (mode) {
            ExposureMode.EveryTime -> {
                // 未曝光时回调当前可见性；曝光后组件不可见则重置
                if (!wasVisible) {
                    tag?.let { t -> alog("[$direction@${Integer.toHexString(System.identityHashCode(this))}] fire onShow($currentlyVisible) [EveryTime]", t) }
                    // onShow also receives false, which happens on every check while the item
                    // stays hidden.
                    onShow(currentlyVisible)
                    wasVisible = currentlyVisible
                }
                // 不区分“列表内消失”和“切后台消失”：只要组件当前不可见，本轮曝光就结束。
                if (wasVisible && !currentlyVisible) {
                    tag?.let { t -> alog("[$direction@${Integer.toHexString(System.identityHashCode(this))}] reset wasVisible=false [EveryTime]", t) }
                    // This re-arms the branch above for the next time the item appears.
                    wasVisible = false
                }
            }

            ExposureMode.Once -> {
                if (!wasVisible) {
                    tag?.let { t -> alog("[$direction@${Integer.toHexString(System.identityHashCode(this))}] fire onShow($currentlyVisible) [Once]", t) }
                    onShow(currentlyVisible)
                    // Once this is true, Once mode never calls onShow again for this node
                    // instance.
                    wasVisible = currentlyVisible
                }
            }
        }
    }
}
