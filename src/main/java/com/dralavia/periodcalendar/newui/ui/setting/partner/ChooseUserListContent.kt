/*
 * Fills a lazy list with one row per loaded user and a trailing 40 dp spacer, acting itself as the
 * LazyListScope content lambda handed to the list.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dralavia.periodcalendar.model_compat.UserCompat

/**
 * Class for list content composable
 */
internal class ChooseUserListContent(
    private val users: MutableState<ArrayList<UserCompat>>,
    private val selectedIndex: MutableState<Int>,
    private val currentUid: MutableState<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // One snapshot feeds the count, the content type lambda and every row, so they agree on
        // size.
        val list = users.getUserList()
        val renderItem = RenderItemLambda(list, selectedIndex, currentUid)
        // With a null key, rows are keyed by their position.
        lazyListScope.items(
            count = list.size,
            key = null,
            contentType = ItemKeyAtLambda(list = list)
        ) { index -> renderItem(this, index) }
        lazyListScope.item { Spacer(modifier = Modifier.height(40.dp)) }
    }
}
