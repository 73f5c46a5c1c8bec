// Weight note screen of the other skins: the same screen as NoteWeightActivity260, under the name the skin lookup and the chart give.
package com.dralavia.periodcalendar.subnote;

public class NoteWeightActivity extends NoteWeightActivity260 {
}
