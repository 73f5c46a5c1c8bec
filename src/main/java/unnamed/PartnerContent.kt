// Body of the partner screen: the link state kept on this phone (bound, ended by the partner, none), the invite code it was opened with, and ending the link.
package unnamed

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2
import ui.AppTheme

class PartnerContent(
    val activity: ComponentActivity,
    val isInviteeStep: Boolean,
    val isA2InviteeStep: Boolean,
    val inviteCode: String,
    val loginType: Int,
    val isRecoveryReconnected: Boolean,
    val changed: Int
) : Function2<Composer, Int, Unit> {

    private val body: @Composable () -> Unit = { Content() }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (body as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    /** 0 none, 1 ended by the partner, 2 bound. */
    private fun readState(): Int {
        var state = 0
        PartnerRepository2.queryBindState(activity, { state = 0 }, { state = 1 }, { state = 2 })
        return state
    }

    @Composable
    private fun Content() {
        var state by remember { mutableStateOf(readState()) }
        AppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFFFF4F7))
                    .statusBarsPadding()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = stringResource(R.string.partner_page_title),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF1D1B20)
                )
                Text(
                    text = stringResource(R.string.partner_page_intro),
                    fontSize = 15.sp,
                    color = Color(0xFF49454F),
                    textAlign = TextAlign.Center
                )
                val stateText = when {
                    isRecoveryReconnected -> R.string.partner_page_reconnected
                    state == 2 -> R.string.partner_page_bound
                    state == 1 -> R.string.partner_page_stopped
                    else -> R.string.partner_page_none
                }
                Text(text = stringResource(stateText), fontSize = 16.sp, color = Color(0xFFFF5C8A))
                if (isInviteeStep || isA2InviteeStep) {
                    Text(
                        text = stringResource(R.string.partner_page_invitee),
                        fontSize = 15.sp,
                        color = Color(0xFF49454F),
                        textAlign = TextAlign.Center
                    )
                }
                if (inviteCode.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.partner_page_invite_code, inviteCode),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF1D1B20)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                if (state != 0) {
                    Button(
                        onClick = {
                            LogUtils.log(4, "partner link ended on the partner page (login type $loginType)", "partner_log")
                            PartnerRepository2.clearPartnerInfo(activity)
                            state = readState()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6699))
                    ) {
                        Text(text = stringResource(R.string.partner_page_unlink), color = Color.White)
                    }
                }
                TextButton(onClick = { activity.finish() }) {
                    Text(text = stringResource(R.string.partner_page_close), color = Color(0xFF49454F))
                }
            }
        }
    }
}
