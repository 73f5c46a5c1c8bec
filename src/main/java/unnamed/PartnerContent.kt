// Body of the partner screen: the link state (bound, ended by the partner, none) as the partner server reports it through PartnerRepository, this user's invite code, linking with the invite code it was opened with, and ending the link.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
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
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository2
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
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

    /** Asks the server for this user's bind and stores it; a bind the server no longer has counts as ended by the partner. */
    private suspend fun refresh(): Int {
        val result = PartnerRepository.instance.bindQueryTemp(activity).firstOrNull()
        if (result?.code == -2 && readState() == 2) {
            ii.DatabaseConfig.getPartnerPrefs(activity).edit().putBoolean("unbind_by_partner", true).apply()
        }
        // A bind made or found ends the binding step: the screen below (settings) hears it.
        return readState().also { if (it == 2) partner.PartnerBindManager.notifyEvent("partner_bind_success") }
    }

    @Composable
    private fun Content() {
        var state by remember { mutableStateOf(readState()) }
        var myCode by remember { mutableStateOf("") }
        var failed by remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        LaunchedEffect(Unit) { state = refresh() }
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
                    isRecoveryReconnected && state == 2 -> R.string.partner_page_reconnected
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
                if (myCode.isNotEmpty() && state == 0) {
                    Text(
                        text = stringResource(R.string.partner_page_invite_code, myCode),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF1D1B20)
                    )
                }
                if (failed) {
                    Text(text = stringResource(R.string.error_no_network, ""), fontSize = 14.sp, color = Color(0xFFB3261E))
                }
                Spacer(modifier = Modifier.height(8.dp))
                if (state != 2 && inviteCode.isNotEmpty()) {
                    // Opened from a partner's invite: link with their code.
                    Button(
                        onClick = {
                            scope.launch {
                                val bound = PartnerRepository.instance.bindByCode(activity, inviteCode, "").firstOrNull()
                                failed = bound == null || bound.code != 200
                                state = refresh()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6699))
                    ) {
                        Text(text = stringResource(R.string.partner_page_link), color = Color.White)
                    }
                } else if (state != 2) {
                    Button(
                        onClick = {
                            scope.launch {
                                val info = PartnerRepository.instance.getRegCodeInfo(activity, "partner_page").firstOrNull()
                                failed = info == null || info.status == -1 || info.code.isEmpty()
                                if (!failed) myCode = info!!.code
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF6699))
                    ) {
                        Text(text = stringResource(R.string.partner_page_get_code), color = Color.White)
                    }
                    TextButton(onClick = { scope.launch { state = refresh() } }) {
                        Text(text = stringResource(R.string.partner_page_refresh), color = Color(0xFFFF5C8A))
                    }
                }
                if (state != 0) {
                    Button(
                        onClick = {
                            LogUtils.log(4, "partner link ended on the partner page (login type $loginType)", "partner_log")
                            scope.launch {
                                // The server ends the bind; on success (or when it has none) the
                                // phone forgets it too (pn.PartnerHelper.onUnlinked).
                                val repository = PartnerRepository.instance
                                val result = repository.unbindTemp(
                                    activity, repository.userId(activity), partner.PartnerSPUtils.getBindId(activity), false
                                ).firstOrNull()
                                failed = result == null || result.code == -1
                                if (state == 1) PartnerRepository2.clearPartnerInfo(activity)
                                state = readState()
                            }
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
