// Title bar of the Compose pages: back arrow, centred title and an optional action at the end.
package widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TitleBar(title: String, showAction: Boolean, onBack: () -> Unit, onAction: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(56.dp)
    ) {
        Text(
            text = "\u2190",
            fontSize = 24.sp,
            color = Color(0xFF1D1B20),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable { onBack() }
                .padding(horizontal = 16.dp, vertical = 8.dp)
        )
        Text(
            text = title,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1D1B20),
            modifier = Modifier.align(Alignment.Center)
        )
        if (showAction) {
            Text(
                text = "\u2713",
                fontSize = 22.sp,
                color = Color(0xFFFF6699),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable { onAction() }
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }
    }
}
