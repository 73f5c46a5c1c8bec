// The old pages' error and event log under the name the first-run screen uses (same as util.ErrorLogger).
package com.dralavia.periodcalendar.utils;

public class EventLogger extends com.dralavia.periodcalendar.util.ErrorLogger {
}
