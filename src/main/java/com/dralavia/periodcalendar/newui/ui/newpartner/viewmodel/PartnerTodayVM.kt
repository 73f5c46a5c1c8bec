/*
 * View-model state for the partner "today" screen. Period info, status text and a card list are
 * loaded through PartnerTodayRepository on Dispatchers.IO and exposed as Compose state and a
 * StateFlow. The screen calls loadDataOnce on entry and refreshDataOnResume on each resume. The
 * first resume only stamps a timestamp, and later ones are throttled to one partner refresh every
 * 30 s. refreshData suspends until PartnerRepository2's shared download state leaves Downloading,
 * joins a download already in progress instead of starting another, and gives up after 15 s.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.viewmodel

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaveableApi
import androidx.lifecycle.viewmodel.compose.saveable
import card.CardProp
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import com.dralavia.periodcalendar.newui.ui.newpartner.main.model.PeriodInfoProp
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2
import data.PartnerTodayRepository
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import log.LogUtils
import toast.ToastUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/**
 * The opt-in is required for the saveable delegate used on periodInfoProp.
 */
@OptIn(SavedStateHandleSaveableApi::class)
class PartnerTodayVM(
    savedStateHandle: SavedStateHandle,
    private val repository: PartnerTodayRepository,
) : ViewModel() {
    /**
     * periodInfoProp is kept in the SavedStateHandle, so it survives process recreation; hasInit,
     * statusText and the card list are not saved and start empty again.
     */
    var periodInfoProp by savedStateHandle.saveable { createPeriodInfoState() }
        private set
    /**
     * Guards loadDataOnce. It becomes true as soon as the loads are launched, not when they
     * finish.
     */
    var hasInit by createHasInitState()
    var statusText by mutableStateOf("")
    /**
     * Written only from IO coroutines and replaced as a whole list each time. UI reads it through
     * the read-only cardPropListFlow.
     */
    private val cardPropList = MutableStateFlow<List<CardProp>>(emptyList())
    /**
     * Epoch milliseconds of the last accepted resume. Skipped resumes leave it unchanged.
     */
    private var lastRefreshTime = 0L
    private var isFirstResume = true
    private val refreshIntervalMs = 30000L
    val cardPropListFlow: StateFlow<List<CardProp>> = cardPropList

    /**
     * Each check asks repository.getPartnerState() afresh, so results follow the current partner
     * state rather than a cached copy.
     */
    fun isPartnerConnected() = repository.getPartnerState().isPartnerConnected()
    fun isSyncEnabled() = repository.getPartnerState().isSyncEnabled()
    fun isDataShared() = repository.getPartnerState().isDataShared()
    fun isNeedUpdate() = repository.getPartnerState().isNeedUpdate()

    // 只在第一次进入页面时执行
    fun loadDataOnce(context: Context) {
        // The flag is read and written on the calling thread, so a second call made before the
        // coroutines finish still does nothing.
        if (!hasInit) {
            loadData(context)
            hasInit = true
        }
    }

    fun loadData(context: Context) {
        // statusText and periodInfoProp are assigned one after the other inside a single IO
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            statusText = repository.getStatusText(context)
            periodInfoProp = loadPeriodInfo(context)
        }
        // The card list loads in its own coroutine, so it may arrive before or after the status
        // text and period info.
        updateCardPropList(context)
    }

    fun refreshDataOnResume(context: Context) {
        // 跳过首次resume
        if (isFirstResume) {
            // Because this stamps the time, a second resume within 30 s of the first is also
            // skipped.
            lastRefreshTime = System.currentTimeMillis()
            isFirstResume = false
            return
        }

        // 节流：如果距离上次刷新不足30秒，则跳过
        val now = System.currentTimeMillis()
        // Example: stamped at t=0, resume at t=20000 gives 20000 < 30000, so it is skipped. Resume
        // at t=45000 refreshes and stamps 45000.
        if (now - lastRefreshTime < refreshIntervalMs) {
            if (BaseApp.c) {
                ToastUtils.show(WeakReference(context), "debug: 距离上次返回页面未超过30秒，不刷新")
            }
            return
        }
        lastRefreshTime = System.currentTimeMillis()

        LogUtils.info("partner today refreshDataOnResume start", "partner_log")
        // The callback only logs and may show a toast. This view model's state is not reloaded
        // here.
        PartnerRepository2.refreshPartnerData(context) { success, noNeedUpdate ->
            LogUtils.info(
                "partner today refreshDataOnResume end success: $success, noNeedDownload: $noNeedUpdate",
                "partner_log"
            )
            if (BaseApp.c) {
                // success with noNeedUpdate means already current, success alone means data was
                // updated, and anything else means the download failed.
                val text = if (success && noNeedUpdate) {
                    "数据已是最新"
                } else if (success) {
                    "更新数据"
                } else {
                    "下载失败"
                }
                ToastUtils.show(WeakReference(context), "debug: $text")
            }
        }
    }

    fun updateCardPropList(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val tempList = repository.getCardPropList(context)
            cardPropList.value = tempList
        }
    }

    /**
     * 刷新数据
     */
    suspend fun refreshData(context: Context): Boolean {
        // Returns true only when a download completes with both isSuccess() and isNoNeedDownload()
        // true. A timeout or any other exception returns false.
        LogUtils.info("partner today refreshData start", "partner_log")
        return try {
            withTimeout(15000L) { // 15秒超时
                // The continuation is resumed by monitorDownloadState in a separate viewModelScope
                // coroutine. If the 15 s timeout cancels this wait, that coroutine keeps waiting,
                // and safeResume then finds the continuation inactive.
                suspendCancellableCoroutine { cont ->
                    // 检查是否有下载在进行中
                    val currentState = PartnerRepository2.downloadStateFlow().value
                    // This reads a single snapshot of the state. If a download is running, it
                    // joins that download so no second one starts.
                    if (currentState is PartnerRepository2.DownloadState.Downloading) {
                        // 有下载在进行中，等待完成
                        LogUtils.info(
                            "partner today refreshData: download already in progress, waiting for completion",
                            "partner_log"
                        )
                        viewModelScope.launch(Dispatchers.IO) {
                            monitorDownloadState(cont)
                        }
                    } else {
                        // 没有下载在进行中，启动新的下载
                        LogUtils.info("partner today refreshData: starting new download", "partner_log")
                        // The callback result is ignored. The outcome is read from the download
                        // state flow instead.
                        PartnerRepository2.downloadPartnerData(context, true, true) { _, _ ->
                            // 不处理，等待状态监听
                        }
                        // 等待下载完成
                        viewModelScope.launch(Dispatchers.IO) {
                            monitorDownloadState(cont)
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            PartnerRepository2.cancelDownload()
            LogUtils.warn("partner today refreshData timeout", "partner_log")
            ToastUtils.show(WeakReference(context), context.getString(R.string.np_connect_failed))
            false
        } catch (e: CancellationException) {
            // TimeoutCancellationException subclasses CancellationException, so it must be caught
            // first. Any other cancellation is rethrown so the caller's cancellation propagates.
            throw e
        } catch (e: Exception) {
            LogUtils.error("partner today refreshData error: ${e.message}", "partner_log")
            false
        }
    }

    /**
     * 等待下载完成并检查结果
     */
    private suspend fun monitorDownloadState(cont: CancellableContinuation<Boolean>) {
        // Waits for the first state that is not Downloading and maps it to a Boolean for the
        // continuation.
        try {
            // 监听下载状态变化
            PartnerRepository2.downloadStateFlow()
                .filter { it !is PartnerRepository2.DownloadState.Downloading } // 过滤掉下载中状态
                .first() // 等待下载结束（完成、取消或空闲）
                .let { state ->
                    when (state) {
                        is PartnerRepository2.DownloadState.Completed -> {
                            // A completed download that actually fetched new data yields false.
                            // For example, isSuccess true and isNoNeedDownload false give false.
                            val success = state.isSuccess() && state.isNoNeedDownload() // 下载成功且不需要下载
                            LogUtils.info(
                                "partner today refreshData: download completed, success: ${state.isSuccess()}, noNeedDownload: ${state.isNoNeedDownload()}",
                                "partner_log"
                            )
                            safeResume(cont, success)
                        }

                        is PartnerRepository2.DownloadState.Cancelled -> {
                            LogUtils.info("partner today refreshData: download cancelled", "partner_log")
                            safeResume(cont, false)
                        }

                        else -> {
                            // Covers every state other than Completed and Cancelled.
                            LogUtils.info("partner today refreshData: download state changed to idle", "partner_log")
                            safeResume(cont, false)
                        }
                    }
                }
        } catch (e: Exception) {
            LogUtils.error(
                "partner today refreshData: error waiting for download completion: ${e.message}",
                "partner_log"
            )
            // CancellationException is an Exception too, so cancelling viewModelScope also lands
            // here and resumes with false.
            safeResume(cont, false)
        }
    }

    /**
     * Resumes only a still-active continuation, for example one not already cancelled by the
     * timeout. runCatching logs anything resume throws, such as a second resume.
     */
    private fun safeResume(cont: CancellableContinuation<Boolean>, result: Boolean) {
        runCatching {
            if (cont.isActive) cont.resume(result) else LogUtils.info("safeResume onExceptionCalled")
        }.onFailure {
            LogUtils.exception("safeResume error: ${it.message}", it)
        }
    }

    /**
     * This is the initial value, used only when the SavedStateHandle holds no saved
     * periodInfoProp.
     */
    private fun createPeriodInfoState(): MutableState<PeriodInfoProp> {
        return mutableStateOf(PeriodInfoProp(isRtl = false))
    }

    private fun createHasInitState(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

    /**
     * Called from the IO coroutine in loadData, so the repository read runs off the calling
     * thread.
     */
    private fun loadPeriodInfo(context: Context): PeriodInfoProp {
        return repository.getPeriodInfo(context)
    }
}
