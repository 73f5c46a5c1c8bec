/*
 * A closed set of partner intent kinds, from a bare sync signal to period and note events.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.sync

enum class PartnerIntentKind { SYNC_SIGNAL, PERIOD_SCHEDULE, PERIOD_BEGINNING, NOTE_CHANGED }
