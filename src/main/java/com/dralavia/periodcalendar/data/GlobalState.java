// Process-wide state under the name the older reminder pages use (pill/notification/*): the same object as AppState.
package com.dralavia.periodcalendar.data;

public class GlobalState extends AppState {
}
