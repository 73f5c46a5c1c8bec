// Design sizes of the Today cards scaled to this screen (see adapt.Adapt).
package dimens

import adapt.Adapt
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

fun scaledDp(value: Int): Dp = Adapt.dp(value)

fun scaledSp(value: Int): TextUnit = Adapt.sp(value)

// Same screen-width scaling, under the names the support and theme screens use.
fun adaptiveDp(value: Int): Dp = Adapt.dp(value)

fun adaptiveSp(value: Int): TextUnit = Adapt.sp(value)

// The same scaling as extensions (24.scaledDp()), as the partner step pages write it.
@JvmName("scaledDpOf")
fun Int.scaledDp(): Dp = Adapt.dp(this)

@JvmName("scaledSpOf")
fun Int.scaledSp(): TextUnit = Adapt.sp(this)
