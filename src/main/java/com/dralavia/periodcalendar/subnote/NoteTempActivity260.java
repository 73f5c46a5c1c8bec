// Temperature note screen of the default skin: the same screen as NoteTempActivity, under the name the skin lookup gives.
package com.dralavia.periodcalendar.subnote;

public class NoteTempActivity260 extends NoteTempActivity {
}
