// Shared helpers of the report views: the app's date helper.
package core;

import app.core.PeriodCalculator;

public class AppUtils {

    public static final PeriodCalculator dateUtils = app.core.DateUtils.calculator;
}
