// Colours of the new UI's Compose pages (kegel levels): the accent, the card and the title text, lighter or darker with the system's dark mode.
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun primaryColor(): Color = if (isSystemInDarkTheme()) Color(0xFFFF85AD) else Color(0xFFFF6699)

@Composable
fun cardColor(): Color = if (isSystemInDarkTheme()) Color(0xFF2C2C34) else Color.White

@Composable
fun titleColor(): Color = if (isSystemInDarkTheme()) Color(0xFFEDEDF2) else Color(0xFF171633)
