// Measures and bottom buttons of the full-screen partner steps: the bars above and below the content and the two choices.
package common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val primaryHeight = 50.dp
private val secondaryHeight = 44.dp
private val buttonsGap = 8.dp
private val buttonsBottom = 16.dp

/** Height of the status bar drawn over the page. */
@Composable
fun topInsetHeight(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

/** Height of the title bar below the status bar (as CommonTopBar). */
@Composable
fun topBarHeight(): Dp = 56.dp

/** Height of the two bottom choices with their bottom margin. */
@Composable
fun bottomButtonsHeight(): Dp = primaryHeight + buttonsGap + secondaryHeight + buttonsBottom

/** Height the bottom choices take, navigation bar included. */
@Composable
fun bottomBarHeight(): Dp = bottomButtonsHeight() + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

/** The main choice as a filled button and the other as a text button below it, above the navigation bar. */
@Composable
fun BottomChoiceButtons(
    modifier: Modifier,
    primaryText: String,
    secondaryText: String,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit
) {
    Column(
        modifier
            .fillMaxWidth()
            .padding(WindowInsets.navigationBars.asPaddingValues())
            .padding(start = 24.dp, end = 24.dp, bottom = buttonsBottom),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button(
            onClick = onPrimaryClick,
            modifier = Modifier.fillMaxWidth().height(primaryHeight),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6196), contentColor = Color.White)
        ) {
            Text(primaryText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(buttonsGap))
        TextButton(onClick = onSecondaryClick, modifier = Modifier.fillMaxWidth().height(secondaryHeight)) {
            Text(secondaryText, fontSize = 15.sp, color = Color(0xFF49484C))
        }
    }
}
