// Compose body of the baby-born date page: a date wheel from the pregnancy's start to today; Done ends the pregnancy on the picked day.
package unnamed

import android.app.Activity
import android.widget.DatePicker
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.dralavia.periodcalendar.R
import java.util.Calendar

class BabyBornDateContent(
    private val activity: Activity,
    private val startTime: Long,
    private val nowTime: Long,
    private val flags: Int
) : ComposableContent.Body {

    @Composable
    override fun Content() {
        val picked = remember { mutableStateOf(nowTime) }
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(R.string.my_baby_birth_setting), fontSize = 20.sp)
            AndroidView(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                factory = { context ->
                    val now = Calendar.getInstance().apply { timeInMillis = nowTime }
                    DatePicker(context).apply {
                        minDate = minOf(startTime, nowTime)
                        maxDate = nowTime
                        init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)) { _, y, m, d ->
                            picked.value = app.core.DateUtils.calculator.toMillis(y, m, d)
                        }
                    }
                }
            )
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    BabyBornDialogCallback(20, activity, "pregsettings", "pregsettings").onBabyBorn(picked.value)
                }
            ) {
                Text(text = stringResource(R.string.done))
            }
            TextButton(modifier = Modifier.fillMaxWidth(), onClick = { activity.finish() }) {
                Text(text = stringResource(R.string.cancel))
            }
        }
    }
}
