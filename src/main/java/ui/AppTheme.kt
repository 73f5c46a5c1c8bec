// Material 3 theme of the Compose screens: the system's dynamic colours on Android 12+ when asked for, the app's pink scheme otherwise.
package ui

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val AppColors = lightColorScheme(
    primary = Color(0xFFFF5C8A),
    onPrimary = Color.White,
    secondary = Color(0xFF8E6AD8),
    background = Color(0xFFFEFEFE),
    surface = Color.White
)

@Composable
fun AppTheme(dynamicColor: Boolean = false, content: @Composable () -> Unit) {
    val colors = if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        dynamicLightColorScheme(LocalContext.current)
    } else {
        AppColors
    }
    MaterialTheme(colorScheme = colors, content = content)
}
