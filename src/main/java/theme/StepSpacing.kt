// Space between the title bar and the title of a full-screen partner step.
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import dimens.scaledDp

@Composable
fun topSpacerHeight(): Dp = scaledDp(24)
