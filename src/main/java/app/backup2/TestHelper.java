/*
 * Test hooks: one empties the shared DateUtils.periods list when it exists, and the other returns
 * a fixed action string.
 */
package app.backup2;

import app.core.DateUtils;

public class TestHelper {
	public static void clearPeriods() {
		if(DateUtils.periods != null) {
			DateUtils.periods.clear();
		}
	}

	public static String getTestAction() {
		return "com.dralavia.pc.test.testAction";
	}
}
