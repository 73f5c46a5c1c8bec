/*
 * Renders one entry of the insight list: the entry at the given index is cast to InsightItem and
 * dispatched by subtype to the matching view's Content call, and a subtype with no branch throws.
 * Each card kind builds up to four handler objects (shown, visible, highlight, click). It attaches
 * the first three through LazyItemModifiers and passes the resulting modifier chain and the click
 * handler to its view. Every handler is read back with composer.f() and built anew, then handed to
 * composer.B, only when that read equals the shared empty marker or a test on its inputs is true.
 * The quiz kind skips visible and highlight tracking and instead keeps two Boolean values that its
 * event, effect, shown and click objects share.
 */
package com.dralavia.periodcalendar.newui.ui.today.insight

import android.app.Activity
import androidx.compose.ui.Modifier
import com.dralavia.periodcalendar.newui.ui.view.LazyItemModifiers
import com.dralavia.periodcalendar.newui.ui.view.ViewModifiers
import d1.h_2
import d1.i3_2
import d1.j1_2
import d1.n0_2
import dialogs.DialogScope
import insightactions.InsightScopeAction
import insightcards.IndexedInsightClickHandler
import insightcards.IndexedInsightHighlightHandler
import insightcards.IndexedInsightShownHandler
import insightcards.IndexedInsightView
import insightcards.IndexedInsightVisibleHandler
import insightcards.InsightCardScope
import insightcards.InsightItem
import insightcards.NavigationInsightClickHandler
import insightcards.NavigationInsightHighlightHandler
import insightcards.NavigationInsightShownHandler
import insightcards.NavigationInsightView
import insightcards.NavigationInsightVisibleHandler
import insightcards.PrimaryActionInsightClickHandler
import insightcards.PrimaryActionInsightHighlightHandler
import insightcards.PrimaryActionInsightShownHandler
import insightcards.PrimaryActionInsightView
import insightcards.PrimaryActionInsightVisibleHandler
import insightcards.QuizClickHandler
import insightcards.QuizEventHandler
import insightcards.QuizInsightView
import insightcards.QuizShownHandler
import insightcards.QuizState
import insightcards.QuizViewedEffect
import insightcards.SecondaryActionInsightClickHandler
import insightcards.SecondaryActionInsightHighlightHandler
import insightcards.SecondaryActionInsightShownHandler
import insightcards.SecondaryActionInsightView
import insightcards.SecondaryActionInsightVisibleHandler
import insightcards.SimpleInsightClickHandler
import insightcards.SimpleInsightHighlightHandler
import insightcards.SimpleInsightShownHandler
import insightcards.SimpleInsightView
import insightcards.SimpleInsightVisibleHandler
import insightcards.TertiaryActionInsightClickHandler
import insightcards.TertiaryActionInsightHighlightHandler
import insightcards.TertiaryActionInsightShownHandler
import insightcards.TertiaryActionInsightView
import insightcards.TertiaryActionInsightVisibleHandler
import insightdata.InsightViewModel
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Lambda
import l0.e_2
import l0.f0_2
import navigation.Navigator
import os.a_2
import os.l_2
import os.p_2
import os.r_2
import zp.b_2

// Renders the insight card at the given index of the lazy list.
class InsightCardItemContent(
    val items: List<Any>,
    val rowState: f0_2,
    val activity: Activity,
    val highlightState: f0_2?,
    val coroutineScope: InsightCardScope,
    val onCardClick: a_2<Unit>,
    val onDismiss: a_2<Unit>,
    val dialogScope: DialogScope,
    val viewModel: InsightViewModel,
    val navigator: Navigator,
    val onBlockSelect: l_2<Any?, Unit>,
    val onAction1: a_2<Unit>,
    val onAction2: a_2<Unit>,
    val onAction3: a_2<Unit>,
    val onAction4: a_2<Unit>,
    val exposedState: j1_2<*>,
    val cardVisibleState: j1_2<*>,
    val cardHighlightState: j1_2<*>,
    val navigationVisibleState: j1_2<*>,
    val navigationHighlightState: j1_2<*>,
    val primaryVisibleState: j1_2<*>,
    val primaryHighlightState: j1_2<*>,
    val secondaryVisibleState: j1_2<*>,
    val secondaryHighlightState: j1_2<*>,
    val tertiaryVisibleState: j1_2<*>,
    val tertiaryHighlightState: j1_2<*>,
) : Lambda<Any?>(4), r_2<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Values read back from composer.f() are cast to the function types that the modifiers and
     * views take, and the runtime does not check these casts' type arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun a(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The four arguments arrive untyped, so a mismatched argument, such as an index that is
        // not a Number, fails here with ClassCastException before any composer call.
        val itemScope = scopeArg as e_2
        val index = (indexArg as Number).toInt()
        val composer = composerArg as h_2
        val changed = (changedArg as Number).toInt()
        // Change flags for the item scope and the index.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.H(itemScope)) 4 else 2) or changed
        } else {
            changed
        }
        // Index bits are added only when the caller left bits 0x30 clear: 32 when
        // composer.h(index) is true, 16 otherwise, just as the scope bits above get 4 or 2 when
        // bits 6 were clear.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.h(index)) 32 else 16
        }
        // The skip test masks with 0x93 and needs exactly 0x92 = 146, meaning bits 2, 16 and 128
        // set and bit 1 clear. Bit 128 can only come from the caller. With changed = 128, dirty =
        // 128 or 2 or 16 = 146, and composer.r() is then asked. With changed = 0, dirty holds only
        // 2 or 4 plus 16 or 32, so the item is always drawn.
        if ((dirty and 0x93) == 146 && composer.r()) {
            composer.u()
        } else {
            // The cast assumes every entry of items is an InsightItem; another type throws
            // ClassCastException, and an index outside 0 until items.size throws
            // IndexOutOfBoundsException.
            val item = items[index] as InsightItem
            composer.I(668028210)
            // Starts as the empty Modifier, so when highlightState is null,
            // visibleModifier.then(highlightModifier) returns visibleModifier unchanged.
            var highlightModifier: Modifier = Modifier
            // Every slot read with composer.f() below is compared by identity against this value,
            // and a match is handled like an unfilled slot: the object is built and handed to
            // composer.B.
            val empty = h_2.a_2.a
            if (item is InsightItem.IndexedInsight) {
                composer.I(21540704)
                // The test joins composer.H(item) and composer.k(activity) with a
                // non-short-circuit or, so both calls run on every pass; exposedState is captured
                // by the handler but takes no part in the test.
                val shownChanged = composer.H(item) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = IndexedInsightShownHandler(item, activity, exposedState)
                    composer.B(shownHandler)
                }
                // onItemShown receives rowState and no earlier modifier, so the shown modifier
                // starts each card's chain, and onItemVisible then extends it.
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                // No input test guards the visible handler: a new one is built only when the slot
                // read equals empty.
                if (visibleHandler === empty) {
                    visibleHandler = IndexedInsightVisibleHandler(cardVisibleState)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                // Both arms wrap their work in an I/A pair with different numbers, but only the
                // non-null arm reads a highlight handler slot and builds a highlight modifier.
                if (highlightState != null) {
                    composer.I(21566523)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = IndexedInsightHighlightHandler(cardHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21570820)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                // Only this kind passes the index to its click handler, so the index bits of dirty
                // join the test. With index bits 32, (0x20 xor 0x30) = 16 is not over 32, but
                // (dirty and 0x30) == 32 holds. With bits 16, the result is 0x20 = 32, not over
                // 32, and the second test fails, so only the other three calls decide. The left
                // side exceeds 32, and composer.h(index) is called, only when bit 0x40 is also
                // set.
                val clickChanged = composer.k(coroutineScope) or composer.k(activity) or composer.H(onCardClick) or
                    (((dirty and 0x70) xor 0x30) > 32 && composer.h(index) || (dirty and 0x30) == 32)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = IndexedInsightClickHandler(coroutineScope, activity, onCardClick, index)
                    composer.B(clickHandler)
                }
                // Indexed and simple cards receive the click handler as its own argument and no
                // item, while the action kinds further down fold the handler into the modifier.
                IndexedInsightView.Content(cardModifier, clickHandler as a_2<Unit>, composer, 0)
                composer.A()
            } else if (item is InsightItem.SimpleInsight) {
                composer.I(21598913)
                val shownChanged = composer.H(item) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = SimpleInsightShownHandler(item, activity, exposedState)
                    composer.B(shownHandler)
                }
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                if (visibleHandler === empty) {
                    // The simple visible handler takes a trailing 0, and this kind uses the same
                    // cardVisibleState and cardHighlightState fields as the indexed kind.
                    visibleHandler = SimpleInsightVisibleHandler(cardVisibleState, 0)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                if (highlightState != null) {
                    composer.I(21624891)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = SimpleInsightHighlightHandler(cardHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21629188)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                // No index takes part here, because the simple click handler always receives 0, so
                // only the scope, activity and onCardClick are tested.
                val clickChanged = composer.k(coroutineScope) or composer.k(activity) or composer.H(onCardClick)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = SimpleInsightClickHandler(coroutineScope, activity, onCardClick, 0)
                    composer.B(clickHandler)
                }
                SimpleInsightView.Content(cardModifier, clickHandler as a_2<Unit>, composer, 0)
                composer.A()
            } else if (item is InsightItem.NavigationInsight) {
                composer.I(21652637)
                // From this kind on, coroutineScope joins the shown handler's inputs and its
                // rebuild test, and the visible and highlight handlers use this kind's own state
                // fields.
                val shownChanged = composer.H(item) or composer.k(coroutineScope) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = NavigationInsightShownHandler(item, coroutineScope, activity, exposedState)
                    composer.B(shownHandler)
                }
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                if (visibleHandler === empty) {
                    visibleHandler = NavigationInsightVisibleHandler(navigationVisibleState)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                if (highlightState != null) {
                    composer.I(21675291)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = NavigationInsightHighlightHandler(navigationHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21679588)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                // The navigation click handler captures seven inputs and every one is tested,
                // onDismiss and onBlockSelect through composer.H and the other five through
                // composer.k.
                val clickChanged = composer.H(onDismiss) or composer.k(activity) or composer.k(dialogScope) or
                    composer.k(viewModel) or composer.k(navigator) or composer.H(onBlockSelect) or
                    composer.k(coroutineScope)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = NavigationInsightClickHandler(
                        onDismiss, activity, dialogScope, viewModel, navigator, onBlockSelect, coroutineScope
                    )
                    composer.B(clickHandler)
                }
                // This kind and the three action kinds pass item to their view, but only here is
                // the click handler also passed as a separate argument.
                NavigationInsightView.Content(cardModifier, item, clickHandler as a_2<Unit>, composer, 0)
                composer.A()
            } else if (item is InsightItem.PrimaryActionInsight) {
                composer.I(21725450)
                val shownChanged = composer.H(item) or composer.k(coroutineScope) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = PrimaryActionInsightShownHandler(item, coroutineScope, activity, exposedState)
                    composer.B(shownHandler)
                }
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                if (visibleHandler === empty) {
                    visibleHandler = PrimaryActionInsightVisibleHandler(primaryVisibleState)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                if (highlightState != null) {
                    composer.I(21750782)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = PrimaryActionInsightHighlightHandler(primaryHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21755172)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                // The primary, secondary and tertiary click handlers all capture onAction1, paired
                // with onAction2, onAction3 or onAction4 respectively, and both callbacks are
                // tested together with the scope and activity.
                val clickChanged = composer.H(onAction1) or composer.k(coroutineScope) or composer.k(activity) or
                    composer.H(onAction2)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = PrimaryActionInsightClickHandler(onAction1, coroutineScope, activity, onAction2)
                    composer.B(clickHandler)
                }
                // The click handler is combined with cardModifier by ViewModifiers.withClick, so
                // the view receives only the resulting modifier and the item.
                PrimaryActionInsightView.Content(
                    ViewModifiers.withClick(0, 1, cardModifier, clickHandler as a_2<Unit>), item, composer, 0
                )
                composer.A()
            } else if (item is InsightItem.SecondaryActionInsight) {
                composer.I(21775809)
                val shownChanged = composer.H(item) or composer.k(coroutineScope) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = SecondaryActionInsightShownHandler(item, coroutineScope, activity, exposedState)
                    composer.B(shownHandler)
                }
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                if (visibleHandler === empty) {
                    visibleHandler = SecondaryActionInsightVisibleHandler(secondaryVisibleState)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                if (highlightState != null) {
                    composer.I(21801021)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = SecondaryActionInsightHighlightHandler(secondaryHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21805380)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                val clickChanged = composer.H(onAction1) or composer.k(coroutineScope) or composer.k(activity) or
                    composer.H(onAction3)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = SecondaryActionInsightClickHandler(onAction1, coroutineScope, activity, onAction3)
                    composer.B(clickHandler)
                }
                SecondaryActionInsightView.Content(
                    ViewModifiers.withClick(0, 1, cardModifier, clickHandler as a_2<Unit>), item, composer, 0
                )
                composer.A()
            } else if (item is InsightItem.TertiaryActionInsight) {
                composer.I(21825860)
                val shownChanged = composer.H(item) or composer.k(coroutineScope) or composer.k(activity)
                var shownHandler = composer.f()
                if (shownChanged || shownHandler === empty) {
                    shownHandler = TertiaryActionInsightShownHandler(item, coroutineScope, activity, exposedState)
                    composer.B(shownHandler)
                }
                val shownModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                var visibleHandler = composer.f()
                if (visibleHandler === empty) {
                    // As with the simple kind, the tertiary visible handler takes a trailing 0.
                    visibleHandler = TertiaryActionInsightVisibleHandler(tertiaryVisibleState, 0)
                    composer.B(visibleHandler)
                }
                val visibleModifier = LazyItemModifiers.onItemVisible(
                    shownModifier, rowState, 0.5f, visibleHandler as l_2<Any?, Unit>, 252
                )
                if (highlightState != null) {
                    composer.I(21851068)
                    var highlightHandler = composer.f()
                    if (highlightHandler === empty) {
                        highlightHandler = TertiaryActionInsightHighlightHandler(tertiaryHighlightState)
                        composer.B(highlightHandler)
                    }
                    highlightModifier = LazyItemModifiers.onItemHighlighted(
                        highlightModifier, highlightState, 0.5f, false, 0L, null, null,
                        false, null, highlightHandler as l_2<Any?, Unit>, 508
                    )
                    composer.A()
                } else {
                    composer.I(21855396)
                    composer.A()
                }
                val cardModifier = visibleModifier.then(highlightModifier)
                val clickChanged = composer.H(onAction1) or composer.k(coroutineScope) or composer.k(activity) or
                    composer.H(onAction4)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = TertiaryActionInsightClickHandler(onAction1, coroutineScope, activity, onAction4)
                    composer.B(clickHandler)
                }
                TertiaryActionInsightView.Content(
                    ViewModifiers.withClick(0, 1, cardModifier, clickHandler as a_2<Unit>), item, composer, 0
                )
                composer.A()
            } else {
                // Any InsightItem subtype not handled above that is also not QuizInsight ends here
                // with NoWhenBranchMatchedException, after its own I/A pair.
                if (item !is InsightItem.QuizInsight) {
                    composer.I(21549297)
                    composer.A()
                    throw NoWhenBranchMatchedException()
                }
                // The quiz card has no visible or highlight tracking. It keeps two values from
                // b_2.B(false, policy), used below as viewedState and actedState, and each is
                // built only when its slot reads empty.
                composer.I(678177609)
                var viewedValue = composer.f()
                val policy = i3_2.a
                if (viewedValue === empty) {
                    viewedValue = b_2.B(false, policy)
                    composer.B(viewedValue)
                }
                val viewedState = viewedValue as j1_2<Boolean>
                var actedValue = composer.f()
                if (actedValue === empty) {
                    actedValue = b_2.B(false, policy)
                    composer.B(actedValue)
                }
                val actedState = actedValue as j1_2<Boolean>
                // actedState is passed to the event handler, the click handler and the viewed
                // effect, while viewedState goes to the shown handler and the effect, so all of
                // these receive the same references from this pass.
                var eventHandler = composer.f()
                if (eventHandler === empty) {
                    eventHandler = QuizEventHandler(actedState)
                    composer.B(eventHandler)
                }
                ViewModifiers.observeEvents(eventHandler as p_2<Any?, Any?, Unit>, composer, 6)
                val quizState = item.quizState
                // Each of the four listed QuizState kinds maps to a fixed screen name, and any
                // other QuizState gives null; for example, a FirstResult state yields quizresult1.
                val screenName: String? = when (quizState) {
                    is QuizState.Card -> "quizcard"
                    is QuizState.Waiting -> "quizwaiting"
                    is QuizState.FirstResult -> "quizresult1"
                    is QuizState.SecondResult -> "quizresult2"
                    else -> null
                }
                // Both values are read on every pass and passed, after screenName, as the first
                // three arguments of n0_2.f, together with the effect object.
                val viewed = viewedState.value
                val acted = actedState.value
                // The effect is rebuilt only when the test on screenName or activity is true;
                // viewedState and actedState are captured but not tested.
                val effectChanged = composer.H(screenName) or composer.k(activity)
                var viewedEffect = composer.f()
                if (effectChanged || viewedEffect === empty) {
                    viewedEffect = QuizViewedEffect(screenName, viewedState, actedState, activity, null)
                    composer.B(viewedEffect)
                }
                n0_2.f(screenName, viewed, acted, viewedEffect as p_2<Any?, Any?, Any?>, composer)
                // The quiz shown handler receives only viewedState and is built only on an empty
                // slot, and its modifier is the entire quiz modifier, with no onItemVisible or
                // onItemHighlighted step.
                var shownHandler = composer.f()
                if (shownHandler === empty) {
                    shownHandler = QuizShownHandler(viewedState)
                    composer.B(shownHandler)
                }
                val quizModifier = LazyItemModifiers.onItemShown(rowState, shownHandler as l_2<Any?, Unit>)
                // Unlike the card kinds, the quiz click handler uses no onCardClick or onAction
                // callback: it captures coroutineScope, activity and actedState, and only the
                // first two are tested.
                val clickChanged = composer.k(coroutineScope) or composer.k(activity)
                var clickHandler = composer.f()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = QuizClickHandler(coroutineScope, activity, actedState)
                    composer.B(clickHandler)
                }
                val onQuizClick = clickHandler as a_2<Unit>
                // A second callback for the quiz view is built from coroutineScope with the
                // argument 1, and it is rebuilt whenever composer.k(coroutineScope) is true.
                val scopeChanged = composer.k(coroutineScope)
                var scopeAction = composer.f()
                if (scopeChanged || scopeAction === empty) {
                    scopeAction = InsightScopeAction(coroutineScope, 1)
                    composer.B(scopeAction)
                }
                val onScopeAction = scopeAction as a_2<Unit>
                // The view takes item.quizState read again from the item rather than the quizState
                // local, along with the shown modifier and both callbacks.
                QuizInsightView.Content(item.quizState, quizModifier, onQuizClick, onScopeAction, composer, 0)
                composer.A()
            }
            // Closes the pair opened by I(668028210) on each branch that completes without
            // throwing.
            composer.A()
        }
        // The same value is returned on both the skipped and the drawn paths, so callers get no
        // per-item result.
        return `as`.l_2.a
    }
}
