// The new-UI theme screen: the skins in a list, the chosen one marked; a tap (or the launch's target theme) applies it.
package unnamed

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeResources
import com.dralavia.periodcalendar.R

@Composable
fun ThemeContent(targetThemeId: String) {
    val context = LocalContext.current
    val themes = remember { ThemeCache.getThemes(context) }
    val selected = remember { mutableStateOf(ThemeCache.getSelected(context)) }
    LaunchedEffect(targetThemeId) {
        if (targetThemeId.isNotEmpty() && themes.contains(targetThemeId)) {
            ThemeResources.setTheme(context, targetThemeId)
            selected.value = targetThemeId
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "\u2190",
                fontSize = 22.sp,
                modifier = Modifier.clickable { (context as? Activity)?.finish() }.padding(end = 16.dp)
            )
            Text(text = stringResource(R.string.theme_screen_title), fontSize = 20.sp, color = Color(0xFF222222))
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            items(themes) { id ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable {
                        ThemeResources.setTheme(context, id)
                        selected.value = id
                    }.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = selected.value == id, onClick = null)
                    Text(
                        text = themeName(id),
                        fontSize = 16.sp,
                        color = Color(0xFF222222),
                        modifier = Modifier.padding(start = 12.dp)
                    )
                }
            }
        }
    }
}

@Composable
private fun themeName(id: String): String = when (id) {
    "" -> stringResource(R.string.theme_name_default)
    "com.dralavia.periodcalendar.skin.new.dark" -> stringResource(R.string.theme_name_dark)
    else -> stringResource(R.string.theme_name_skin, id.substringAfterLast('.'))
}
