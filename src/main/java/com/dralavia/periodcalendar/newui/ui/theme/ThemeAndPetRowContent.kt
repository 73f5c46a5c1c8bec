package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.b_2
import androidx.compose.foundation.layout.u_2
import androidx.compose.foundation.layout.v_2
import androidx.compose.foundation.lazy.layout.v1_2
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.ui.c_2
import androidx.lifecycle.x0_2

import bs.c0_2

import com.dralavia.periodcalendar.R

import d1.d_2
import d1.h_2
import d1.j1_2
import d1.j2_2

import fn.PetPageState

import i.i_2

import qi.PetData

class ThemeAndPetRowContent(
    private val rows: ArrayList<List<PetData>>,
    private val firstKey: ParcelableSnapshotMutableState<Long>,
    private val secondKey: ParcelableSnapshotMutableState<Long>,
    private val spacingState: j1_2<i3.e_2>,
    private val petPageState: PetPageState,
    private val activity: i_2,
    private val itemsState: j1_2<List<PetData>>,
    private val selectedState: j1_2<PetData>,
    private val countState: j1_2<Int>
) : (l0.e_2, Int, h_2, Int) -> Unit {

    /**
     * flags carries bits from the caller. Where bits 6 or 48 are clear, they are filled from
     * composer.H(itemScope) and composer.h(index), giving 4 or 2 and 32 or 16.
     */
    override fun invoke(
        itemScope: l0.e_2,
        index: Int,
        composer: h_2,
        flags: Int
    ) {
        var i: Int
        if ((flags and 6) == 0) {
            i = (if (composer.H(itemScope)) 4 else 2) or flags
        } else {
            i = flags
        }
        if ((flags and 48) == 0) {
            i = i or if (composer.h(index)) 32 else 16
        }
        // Work is skipped only when i masked with 147 equals 146 and composer.r() is true.
        // Example: flags 128 with both checks false gives 128|2|16 = 146, so composer.r() decides;
        // flags 0 gives 18, so the row is always built.
        if ((i and 147) != 146 || !composer.r()) {
            // Throws if index is outside rows.
            val row = rows[index]
            composer.I(745390664)
            // Both keys' values are read here, so a new value in either one changes what
            // composer.L receives.
            composer.p(-1084333797, composer.L(firstKey.value, secondKey.value))
            val modifier = androidx.compose.ui.e_2.a_2
            // The same R.dimen.dp_17 size is passed twice with 0 for the other two values, and
            // 1.0f is applied to the result.
            val rowModifier = SizeKt.g(
                u_2.j(
                    modifier,
                    c0_2.j(R.dimen.dp_17, composer),
                    0.0f,
                    c0_2.j(R.dimen.dp_17, composer),
                    0.0f,
                    10
                ),
                1.0f
            )
            // The spacing is read from spacingState.value.a on each pass.
            val measurePolicy = v_2.b(b_2.g(spacingState.value.a), q1.b_2.a_2.j, composer, 0)
            val rowKeyHash = composer.C()
            val rowLocals = composer.x()
            val rowMaterialized = c_2.c(rowModifier, composer)
            val rowConstructor = o2.e_2.a_2.b_5
            // This composer.t() check, then the l() choice between K and z, repeats for the row,
            // each cell, each pet box and each filler slot.
            if (composer.t() !is d_2) {
                j2_2.b()
            }
            composer.q()
            if (composer.l()) {
                composer.K(rowConstructor)
            } else {
                composer.z()
            }
            a2.b_2.s(composer, measurePolicy, o2.e_2.a_2.g_4)
            a2.b_2.s(composer, rowLocals, o2.e_2.a_2.f_4)
            val setRowKeyHash = o2.e_2.a_2.j
            // x0_2.f runs only for a fresh node or when the stored value differs from rowKeyHash,
            // so an unchanged hash is not written again.
            if (composer.l() || composer.f() != rowKeyHash) {
                x0_2.f(rowKeyHash, composer, rowKeyHash, setRowKeyHash)
            }
            a2.b_2.s(composer, rowMaterialized, o2.e_2.a_2.d_4)
            val rowScope = k0.x0_2.a
            composer.I(-752086882)
            val topStart = q1.b_2.a_2.a
            val iterator = row.iterator()
            var position = 0
            while (iterator.hasNext()) {
                iterator.next()
                val nextPosition = position + 1
                if (position < 0) {
                    v1_2.x()
                }
                // Every pet cell and filler slot receives modifier, 1.0f and true, so both kinds
                // are laid out alike.
                val cellModifier = rowScope.a(modifier, 1.0f, true)
                val cellPolicy = k0.d_2.e(topStart, false)
                val cellKeyHash = composer.C()
                val cellLocals = composer.x()
                val cellMaterialized = c_2.c(cellModifier, composer)
                val cellConstructor = o2.e_2.a_2.b_5
                if (composer.t() !is d_2) {
                    j2_2.b()
                }
                composer.q()
                if (composer.l()) {
                    composer.K(cellConstructor)
                } else {
                    composer.z()
                }
                val setMeasurePolicy = o2.e_2.a_2.g_4
                a2.b_2.s(composer, cellPolicy, setMeasurePolicy)
                val setLocals = o2.e_2.a_2.f_4
                a2.b_2.s(composer, cellLocals, setLocals)
                val setKeyHash = o2.e_2.a_2.j
                if (composer.l() || composer.f() != cellKeyHash) {
                    x0_2.f(cellKeyHash, composer, cellKeyHash, setKeyHash)
                }
                val setModifier = o2.e_2.a_2.d_4
                a2.b_2.s(composer, cellMaterialized, setModifier)
                // When bs.u_2.T yields null, the cell stays empty and its group closes at once;
                // the two branch keys differ by one.
                val pet = bs.u_2.T(position, row) as PetData?
                if (pet == null) {
                    composer.I(2013937362)
                    composer.A()
                } else {
                    composer.I(2013937363)
                    val boxModifier = with(BoxScopeInstance) { modifier.align(q1.b_2.a_2.e) }
                    val boxPolicy = k0.d_2.e(topStart, false)
                    val boxKeyHash = composer.C()
                    val boxLocals = composer.x()
                    val boxMaterialized = c_2.c(boxModifier, composer)
                    if (composer.t() !is d_2) {
                        j2_2.b()
                    }
                    composer.q()
                    if (composer.l()) {
                        composer.K(cellConstructor)
                    } else {
                        composer.z()
                    }
                    a2.b_2.s(composer, boxPolicy, setMeasurePolicy)
                    a2.b_2.s(composer, boxLocals, setLocals)
                    if (composer.l() || composer.f() != boxKeyHash) {
                        x0_2.f(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    a2.b_2.s(composer, boxMaterialized, setModifier)
                    val items = itemsState.value
                    val state = petPageState
                    // The handler is rebuilt only when composer.k reports a change in the page
                    // state or the activity, or the stored value is the h_2.a_2.a marker.
                    // selectedState is not part of this check, so a new one keeps the old handler.
                    val changed = composer.k(state) or composer.k(activity)
                    var onClick = composer.f()
                    if (changed || onClick == h_2.a_2.a) {
                        onClick = ItemClickHandler(state, activity, selectedState)
                        composer.B(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    PetItem(pet, state, items, onClick as (PetData) -> Unit, composer, 0)
                    composer.G()
                    composer.A()
                }
                composer.G()
                position = nextPosition
            }
            composer.A()
            composer.I(-752030781)
            // Fill the rest of the row with empty cells.
            var slot = row.size
            val count = countState.value
            while (slot < count) {
                val slotModifier = rowScope.a(modifier, 1.0f, true)
                val slotPolicy = k0.d_2.e(topStart, false)
                val slotKeyHash = composer.C()
                val slotLocals = composer.x()
                val slotMaterialized = c_2.c(slotModifier, composer)
                val slotConstructor = o2.e_2.a_2.b_5
                if (composer.t() !is d_2) {
                    j2_2.b()
                }
                composer.q()
                if (composer.l()) {
                    composer.K(slotConstructor)
                } else {
                    composer.z()
                }
                a2.b_2.s(composer, slotPolicy, o2.e_2.a_2.g_4)
                a2.b_2.s(composer, slotLocals, o2.e_2.a_2.f_4)
                val setSlotKeyHash = o2.e_2.a_2.j
                if (composer.l() || composer.f() != slotKeyHash) {
                    x0_2.f(slotKeyHash, composer, slotKeyHash, setSlotKeyHash)
                }
                a2.b_2.s(composer, slotMaterialized, o2.e_2.a_2.d_4)
                composer.G()
                slot++
            }
            // Closes, innermost first, the filler block, the row node, the composer.p call and the
            // first composer.I.
            composer.A()
            composer.G()
            composer.E()
            composer.A()
        } else {
            // Skipped pass: neither rows nor any state is read.
            composer.u()
        }
    }
}
