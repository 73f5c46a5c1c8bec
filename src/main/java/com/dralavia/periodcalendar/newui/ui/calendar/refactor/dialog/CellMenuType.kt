/*
 * Enumerates the menus a calendar cell can show, mostly as add and edit pairs.
 */
package com.dralavia.periodcalendar.newui.ui.calendar.refactor.dialog

enum class CellMenuType {
    START_ADD,
    START_EDIT,

    END_ADD,
    END_EDIT,

    DEFAULT_ADD,
    DEFAULT_EDIT,

    END_ADD_MENSES_DAY,
    MENSES_DAY
}
