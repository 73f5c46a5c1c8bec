// Body of the developer screen: the Audience Network test-device id kept in the "Global" preferences ("fan_device_id"), which the screen registers as a test device.
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralavia.periodcalendar.R

object DeveloperComposables {

    val content: @Composable () -> Unit = { DeveloperScreen() }

    @Composable
    fun DeveloperScreen() {
        val context = LocalContext.current
        val prefs = context.getSharedPreferences("Global", Context.MODE_PRIVATE)
        var deviceId by remember { mutableStateOf(prefs.getString("fan_device_id", "") ?: "") }
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Text(text = stringResource(R.string.settings_developer_options), fontSize = 20.sp)
            TextField(
                value = deviceId,
                onValueChange = { deviceId = it },
                label = { Text(stringResource(R.string.test_device_id)) },
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
            )
            Button(
                onClick = { prefs.edit().putString("fan_device_id", deviceId.trim()).apply() },
                modifier = Modifier.padding(top = 16.dp)
            ) {
                Text(stringResource(R.string.settings_save))
            }
        }
    }
}
