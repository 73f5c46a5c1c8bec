// Dialogs of the theme and pet page: unlock a pet with a rewarded video, the pet-switched note and the one-time skin tip.
package dialogs

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ads.RewardVideoAdManager
import app.remoteconfig.SettingsUtils
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.LocalImage
import com.dralavia.periodcalendar.newui.ui.view.PathImage
import model.PetData

/**
 * While [showAd] is set: offers a rewarded video for the picked pet. The video ends in [onReward];
 * no video to show ends in [onAdFailed]; cancel in [onCancel]. While [showUnlockDialog] is set:
 * tells that the pet is unlocked ([onUnlockTip] applies it, [onDismiss] closes).
 */
@Composable
fun UnlockPetDialog(
    showAd: Boolean,
    showUnlockDialog: MutableState<Boolean>,
    isPremium: Boolean,
    onReward: () -> Unit,
    onAdFailed: () -> Unit,
    onCancel: () -> Unit,
    onUnlockTip: () -> Unit,
    onDismiss: () -> Unit,
    onSelect: (PetData) -> Unit
) {
    val context = LocalContext.current
    if (showAd && !isPremium) {
        AlertDialog(
            onDismissRequest = onCancel,
            title = { Text(stringResource(R.string.pet_unlock_title)) },
            text = { Text(stringResource(R.string.pet_unlock_text)) },
            confirmButton = {
                TextButton(onClick = {
                    val activity = context as Activity
                    RewardVideoAdManager.getInstance().loadAd(activity, object : RewardVideoAdManager.RewardVideoAdListener {
                        override fun onAdPlaySuccess() {
                            settings.PetDialogHelper.switchedPet?.let { settings.PetDialogHelper.recordUnlock(activity, it.id) }
                            showUnlockDialog.value = true
                            onReward()
                        }

                        override fun onAdLoadSuccess() {
                            RewardVideoAdManager.getInstance().showAd(activity)
                        }

                        override fun onAdLoadFail() {
                            Toast.makeText(activity, R.string.pet_unlock_no_video, Toast.LENGTH_SHORT).show()
                            onAdFailed()
                            onCancel()
                        }

                        override fun onAdClosed() {}
                    })
                }) { Text(stringResource(R.string.pet_unlock_watch)) }
            },
            dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(android.R.string.cancel)) } }
        )
    } else if (showUnlockDialog.value) {
        AlertDialog(
            onDismissRequest = {
                showUnlockDialog.value = false
                onDismiss()
            },
            text = { Text(stringResource(R.string.pet_unlocked_text)) },
            confirmButton = {
                TextButton(onClick = {
                    showUnlockDialog.value = false
                    onUnlockTip()
                }) { Text(stringResource(android.R.string.ok)) }
            }
        )
    }
}

/** Tells that [pet] is now the pet of the main screen. */
@Composable
fun SwitchPetDialog(show: Boolean, isPremium: Boolean, pet: PetData?, onDismiss: () -> Unit) {
    if (!show || pet == null) return
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val image = pet.image
                if (image is Int) LocalImage(Modifier.size(96.dp), image)
                else if (image is String) PathImage(Modifier.size(96.dp), image)
                Text(stringResource(R.string.pet_switched_text), modifier = Modifier.padding(top = 12.dp))
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) } }
    )
}

/**
 * With a skin in use ([hasSkin]): tells once that the pet shows on the skin's main screen.
 * [dismissOnOutside] lets a tap outside close it; [onShowAd] is told that no video is up meanwhile.
 */
@Composable
fun SkinTipDialog(
    hasSkin: Boolean,
    darkBackground: Pair<String, Int>?,
    dismissOnOutside: Boolean,
    onRefresh: () -> Unit,
    onDismiss: () -> Unit,
    onShowAd: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val prefs = SettingsUtils.getPreferences(context)
    val shown = remember { mutableStateOf(prefs.getBoolean("skin_tip_shown", false)) }
    if (!hasSkin || shown.value) return
    val close = {
        shown.value = true
        prefs.edit().putBoolean("skin_tip_shown", true).apply()
        onShowAd(false)
        onDismiss()
        onRefresh()
    }
    AlertDialog(
        onDismissRequest = { if (dismissOnOutside) close() },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                darkBackground?.let { LocalImage(Modifier.size(120.dp), it.second) }
                Text(stringResource(R.string.pet_skin_tip_text))
            }
        },
        confirmButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.ok)) } }
    )
}
