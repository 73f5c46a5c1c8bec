/*
 * Draws one user row, marking it selected when its index equals the shared selected index and
 * passing the current uid along.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.dralavia.periodcalendar.model_compat.UserCompat

/**
 * Class for render item lambda
 */
class RenderItemLambda(
    private val list: List<UserCompat>,
    private val selectedIndex: MutableState<Int>,
    private val currentUid: MutableState<Int>
) {
    /**
     * The setter is remembered per selectedIndex state, so recompositions reuse one instance that
     * writes into the shared selection.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // 生成每个 item 的视图
        ChooseUserItem(
            index == selectedIndex.getSelectedIndex(),
            index,
            list[index],
            currentUid.getCurrentUid(),
            remember(selectedIndex) { SelectedIndexSetter(selectedIndex) }
        )
    }
}
