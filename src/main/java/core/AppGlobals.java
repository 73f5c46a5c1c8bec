// The shared date helper under the name the pill records use.
package core;

import app.core.DateUtils;
import app.core.PeriodCalculator;

public class AppGlobals {

    public static final PeriodCalculator dateHelper = DateUtils.calculator;
}
