// Body of the partner notification page: a back arrow, the title and the switch for the partner notice the page was opened for (PartnerMidnightTrigger keeps it); turning it on without the notification permission asks for it.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.partner.notiswitch.PartnerNotiSwitchActivity
import ui.AppTheme

class PartnerNotiSwitchContent(
    val activity: PartnerNotiSwitchActivity,
    val changedFlags: Int
) : Function2<Composer, Int, Unit> {

    private val body: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (body as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    @Composable
    private fun Content() {
        // Read so that a change from the permission callback redraws the switch.
        changed.value
        val on = PartnerMidnightTrigger.isSwitchOn(activity, activity.switchType)
        AppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF3F3F3))
                    .statusBarsPadding()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                TextButton(onClick = { activity.finish() }) {
                    Text(text = stringResource(R.string.partner_noti_back), color = Color(0xFF49454F))
                }
                Text(
                    text = stringResource(R.string.partner_noti_title),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF1D1B20)
                )
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(PartnerTitleHelper.getTitleRes(activity.switchType, activity)),
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        color = Color(0xFF1D1B20)
                    )
                    Switch(
                        checked = on,
                        onCheckedChange = { checked ->
                            NotificationPermissionHelper.ensureInitialized()
                            if (checked && !NotificationPermissionHelper.isGranted()) {
                                activity.requestNotificationPermission(false)
                            } else {
                                PartnerMidnightTrigger.setSwitch(activity, activity.switchType, checked)
                                changed.value = System.currentTimeMillis()
                            }
                        }
                    )
                }
            }
        }
    }

    companion object {
        /** Bumped whenever a switch changes, so the page redraws. */
        @JvmField
        val changed: MutableState<Long> = mutableStateOf(0L)
    }
}
