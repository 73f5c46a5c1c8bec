// The date helper under the name the cycle reminder screens use; see ne.DateFormatter.
package com.dralavia.periodcalendar.config;

public class DateFormatter extends ne.DateFormatter {
}
