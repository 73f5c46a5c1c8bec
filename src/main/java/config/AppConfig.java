// The shared data state (app.core.DateUtils) under the name some old-UI screens use, with the helper and database names of the height screen.
package config;

import app.core.PeriodCalculator;
import app.core.PeriodDao;

public class AppConfig extends app.core.DateUtils {
    public static final PeriodCalculator dbManager = app.core.DateUtils.calculator;
    public static final PeriodDao database = app.core.DateUtils.periodDao;
}
