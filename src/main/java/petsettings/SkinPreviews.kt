// Previews of the skins on the theme page: a downloaded skin's stored picture, or the colours of a built-in skin.
package petsettings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.dralavia.periodcalendar.newui.ui.view.PathImage

/** The stored preview picture of a downloaded skin ([previewType] 1 fits it whole, otherwise it fills the card). */
@Composable
fun SkinImagePreview(modifier: Modifier, previewType: Int, previewImgPath: String, corner: Dp) {
    PathImage(
        modifier.clip(RoundedCornerShape(corner)),
        previewImgPath,
        contentScale = if (previewType == 1) ContentScale.Fit else ContentScale.Crop
    )
}

/** A built-in skin drawn as its two colours: [type] 0 the new main skin, 1 the default skin. */
@Composable
fun SkinPreview(modifier: Modifier, viewModel: PetSettingsViewModel, type: Int, corner: Dp) {
    val bottom = if (type == 0) Color(0xFFFF6699) else Color(0xFF8A7BFF)
    val top = if (viewModel.currentSkin() == "com.dralavia.periodcalendar.skin.new.dark") Color(0xFF303042) else Color.White
    Column(modifier.clip(RoundedCornerShape(corner))) {
        Spacer(Modifier.fillMaxWidth().weight(190f).background(top))
        Spacer(Modifier.fillMaxWidth().weight(285f).background(bottom))
    }
}
