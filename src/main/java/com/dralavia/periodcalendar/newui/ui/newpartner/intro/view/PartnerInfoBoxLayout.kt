/*
 * Composes a constrained box with a heading and a small edit icon. The heading is built from a
 * localized hint whose tail is a link tagged "partner_name". The icon is constrained by a block
 * that captures the heading's reference. The click handler, the constraint blocks and the edit
 * action live in the composer's slot storage, and each is rebuilt only when the key it depends on
 * changes. The layout scope's hash is read before the pass and compared after it, and a difference
 * triggers the supplied callback so the enclosing layout can recompute.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.intro.view

import com.dralavia.periodcalendar.R
import unnamed.AnnotatedTextBuilder
import unnamed.BlankModifier
import unnamed.ClickModifiers
import unnamed.ClickableLink
import unnamed.ComposeUtils
import unnamed.ContextText
import unnamed.EmptyMarker
import unnamed.HostContext
import unnamed.LayoutLambdas
import unnamed.LayoutScope
import unnamed.LinkStyles
import unnamed.NameEditAction
import unnamed.PartnerInfoState
import unnamed.PartnerNameClick
import unnamed.RefBlocks
import unnamed.ResourceColors
import unnamed.SizeModifiers
import unnamed.StateHolder
import unnamed.StringExt
import unnamed.TextConvert
import unnamed.TextDecor
import unnamed.TextOptions
import unnamed.TextSpanStyle
import unnamed.TextStyleSpec
import unnamed.TextViews
import unnamed.TextWeight
import unnamed.UiComposer

/**
 * The composer invokes this with its change mask. layoutState is reset and refilled on every pass
 * that is not skipped, and onLayoutChanged runs only when that pass altered the scope's hash.
 */
private class PartnerInfoBoxLayout(
    private val layoutState: LayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val context: HostContext,
    partnerInfo: PartnerInfoState,
    private val partnerNameState: StateHolder
) : Function2<UiComposer, Int, Unit> {
    override fun invoke(composer: UiComposer, changed: Int) {
        // Nothing changed since the last composition: skip the group
        if (((changed and 0xb) xor 2) == 0 && composer.isSkipping()) {
            composer.skipGroup()
        } else {
            val scope = layoutState
            val hashBefore = scope.layoutHash
            // The scope is reset before refs are taken, so this pass hands out fresh references:
            // nameRef first, then iconRef.
            scope.reset()
            composer.startGroup(1703673219)
            val refs = scope.createRefs().scope as LayoutScope
            val nameRef = refs.nextRef()
            val iconRef = refs.nextRef()
            val hint = context.getString(R.string.partner_name_hint)
            // The placeholders are stripped rather than formatted: "Call %1$s%2$s" becomes "Call
            // ". The real text is then appended as the prefix before it and the linked suffix
            // after it.
            val text = StringExt.replaceAll(StringExt.replaceAll(hint, "%1\$s", ""), "%2\$s", "")
            composer.startGroup(-499227849)
            val builder = AnnotatedTextBuilder()
            builder.append(TextConvert.toText(ContextText.prefix(context)))
            builder.append(text)
            val linkStyles = LinkStyles(
                TextSpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, TextDecor.linkStyle, null, 61439),
                null, null, null
            )
            // The stored slot equals the empty marker only on the first pass, so the name click
            // handler is built once and reused after that.
            var nameClick: Any? = composer.storedValue()
            val empty = EmptyMarker.empty
            if (nameClick === empty) {
                nameClick = PartnerNameClick(partnerNameState, 0)
                composer.storeValue(nameClick)
            }
            // The part after the hint is a clickable link tagged "partner_name"
            val linkIndex = builder.pushLink(ClickableLink("partner_name", linkStyles, nameClick as PartnerNameClick))
            // pop runs in finally, so the link span covers only the suffix and is closed even if
            // reading the suffix throws.
            try {
                builder.append(TextConvert.toText(ContextText.suffix(context)))
            } finally {
                builder.pop(linkIndex)
            }
            val annotated = builder.build()
            composer.endGroup(false)
            // This is a shared block, remembered once with no key, so it is never rebuilt.
            var nameBlock: Any? = composer.storedValue()
            if (nameBlock === empty) {
                nameBlock = LayoutLambdas.nameBlock
                composer.storeValue(nameBlock)
            }
            val modifier = BlankModifier.instance
            @Suppress("UNCHECKED_CAST")
            val nameModifier = LayoutScope.constrainAs(modifier, nameRef, nameBlock as (Any?) -> Unit)
            // The heading uses 20sp text on a 28sp line with emphasis weight, in the card text
            // colour.
            val nameSize = ComposeUtils.spOf(20, composer)
            val lineHeight = ComposeUtils.spOf(28, composer)
            val weight = TextWeight.emphasis
            val color = ResourceColors.colorOf(R.color.card_text, composer)
            TextViews.showText(
                annotated, nameModifier, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                TextStyleSpec(color, nameSize, weight, null, 0L, null, 3, 0, lineHeight, null, null, null, TextOptions.defaultOption, 10321912),
                composer, 0, 0, 262140
            )
            val painter = ComposeUtils.painterOf(R.drawable.vector_partner_name_update, composer, 6)
            // The icon's constraint block captures nameRef, so it must be rebuilt whenever that
            // reference differs from the last pass.
            val refChanged = composer.hasChanged(nameRef)
            var iconBlock: Any? = composer.storedValue()
            if (refChanged || iconBlock === empty) {
                iconBlock = RefBlocks(nameRef, 7)
                composer.storeValue(iconBlock)
            }
            @Suppress("UNCHECKED_CAST")
            val iconModifier = LayoutScope.constrainAs(modifier, iconRef, iconBlock as (Any?) -> Unit)
            // The edit action holds the context, so a new context instance replaces the remembered
            // action.
            val contextChanged = composer.hasInstanceChanged(context)
            var editAction: Any? = composer.storedValue()
            if (contextChanged || editAction === empty) {
                editAction = NameEditAction(context, partnerNameState, false, 3)
                composer.storeValue(editAction)
            }
            // Click handling wraps the constrained modifier before the 2dp padding and the 20dp
            // size are added. The image has an empty content description.
            @Suppress("UNCHECKED_CAST")
            ComposeUtils.drawImage(
                painter, "",
                SizeModifiers.size(
                    ComposeUtils.withPadding(
                        ClickModifiers.onClick(0, 1, editAction as () -> Unit, iconModifier),
                        ComposeUtils.dpOf(2, composer), 0.0f, 0.0f, 0.0f, 14
                    ),
                    ComposeUtils.dpOf(20, composer)
                ),
                null, null, 0.0f, null, composer, 56, 120
            )
            composer.endGroup(false)
            // Helpers changed during this pass: ask for a new layout
            if (scope.layoutHash != hashBefore) {
                onLayoutChanged()
            }
        }
    }
}
