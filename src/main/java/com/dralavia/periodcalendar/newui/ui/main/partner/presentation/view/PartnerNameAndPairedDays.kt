/*
 * Draws the partner header: avatars, a bold centred line joining the user's name, connecting text
 * from a string resource and the partner's name, then an edit icon and a grey paired-days line.
 * Tapping the partner name or the icon sets the remembered openName flag, which shows
 * EditPartnerDialog. That dialog saves the new name through PartnerPrefs.setPartnerName and
 * reports progress through onLoading. onLoading drives the second flag, openDialog, which shows
 * LoadingDialog. Both dialogs are composed after the Column, so they sit outside its layout.
 */
package com.dralavia.periodcalendar.newui.ui.main.partner.presentation.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.constraintlayout.compose.ConstraintLayout

import analytics.EventLogger

import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.view.LoadingDialog
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable

import common.adaptiveDp
import common.adaptiveSp
import common.formatName

import dialog.EditPartnerDialog

import partner.PartnerAvatars

import prefs.PartnerPrefs

import utils.LocaleUtils

@Composable
fun PartnerNameAndPairedDays(
    partnerDays: Int
) {
    // The context serves the prefs reads and writes, the string lookup, analytics logging and the
    // paired-days formatting.
    val ctx = LocalContext.current
    // Stays true while the rename dialog is open; the link and the icon set it, and only the
    // dialog's onClose clears it.
    val openName = remember { mutableStateOf(false) }
    // Mirrors the loading flag that EditPartnerDialog passes to onLoading.
    val openDialog = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .padding(start = adaptiveDp(12), top = adaptiveDp(10), end = adaptiveDp(12))
            .fillMaxWidth(1f)
            .heightIn(min = adaptiveDp(190)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        PartnerAvatars(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = adaptiveDp(28))
        )

        Spacer(modifier = Modifier.height(adaptiveDp(6)))

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = adaptiveDp(28))
        ) {
            // The name text is centred horizontally, and the icon hangs off its end edge.
            val (partnerName, editIcon) = createRefs()
            // The format placeholders are dropped; both names are appended around the remaining text.
            val buildString = buildAnnotatedString {
                // The placeholders are matched as literal text. For a resource of the form "%1$s
                // with %2$s", the result is the user name, then " with ", then the partner name.
                val placeTag = "%1\$s"
                val heartTag = "%2\$s"
                val texts = ctx.getString(R.string.with_your_partner)
                append(formatName(PartnerPrefs.getUserName(ctx)))
                append(texts.replace(placeTag, "").replace(heartTag, ""))
                // Remembered, so one listener instance survives recompositions;
                // buildAnnotatedString is inline, which lets remember run here.
                val listener = remember {
                    LinkInteractionListener {
                        openName.value = true
                    }
                }
                // Only the partner-name span is clickable; the user name and the connecting text
                // are plain.
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "OpenName",
                        linkInteractionListener = listener
                    )
                ) {
                    append(formatName(PartnerPrefs.getPartnerName(ctx)))
                }
            }
            Text(
                modifier = Modifier.constrainAs(partnerName) {
                    // Only horizontal constraints are set, so the text is centred and the icon,
                    // linked to its end, sits just right of the text.
                    centerHorizontallyTo(parent)
                },
                text = buildString,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = adaptiveSp(20),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = adaptiveSp(28),
                    lineBreak = LineBreak.Paragraph,
                    hyphens = Hyphens.Auto
                )
            )
            Image(
                modifier = Modifier
                    .constrainAs(editIcon) {
                        centerVerticallyTo(parent)
                        start.linkTo(partnerName.end)
                    }
                    .noRippleClickable {
                        // Only the icon tap logs the "rename" event; tapping the linked name opens
                        // the same dialog without logging.
                        EventLogger.logPartnerEvent(ctx, "rename")
                        openName.value = true
                    }
                    .padding(start = adaptiveDp(2))
                    .size(adaptiveDp(20)),
                painter = painterResource(
                    id = R.drawable.vector_partner_name_update
                ),
                colorFilter = ColorFilter.tint(
                    Color(0xFF908F92),
                    BlendMode.SrcIn
                ),
                contentDescription = ""
            )
        }


        // A count of zero or below shows an empty string. The padding still applies, so the 28
        // bottom gap is kept.
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(adaptiveDp(13), adaptiveDp(5), adaptiveDp(13), adaptiveDp(28)),
            text = if (partnerDays <= 0) {
                ""
            } else {
               LocaleUtils.formatPairedDays(partnerDays, ctx)
            },
            style = TextStyle(
                color = Color(0xFF908F92),
                fontSize = adaptiveSp(15),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = adaptiveSp(18)
            ),
        )
    }

    // Shown over the screen for as long as the rename dialog reports that it is loading.
    if (openDialog.value){
        LoadingDialog(
            times = true,
            showTimes = true,
        )
    }

    if (openName.value) {
        // Starts from the stored partner name. Renaming does not close the dialog here; only
        // onClose resets openName.
        EditPartnerDialog(
            name = PartnerPrefs.getPartnerName(ctx),
            title = stringResource(R.string.edit_name),
            cancelable = true,
            onClose = {
                openName.value = false
            },
            onRename = { name ->
                PartnerPrefs.setPartnerName(ctx, name)
            },
            onLoading = {
                openDialog.value = it
            }
        )
    }

}
