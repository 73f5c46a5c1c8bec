/*
 * Makes every activity started through this context carry FLAG_ACTIVITY_NEW_TASK, as Android
 * requires when starting from a non-activity context. Each start override first flags the intent,
 * or every intent in the array, then hands it to the wrapped application context.
 */
package com.dralavia.periodcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 *包装应用上下文,确保由此启动的Activity都带有FLAG_ACTIVITY_NEW_TASK标志。
 */
@SuppressLint("NewApi")
public class NewTaskContextWrapper extends ContextWrapper {

	public NewTaskContextWrapper(Context base) {
		// Wraps the application context rather than base itself.
		super(base.getApplicationContext());
	}

	private static void addNewTaskFlag(Intent intent) {
		// Null intents are skipped, and the flag is added only when absent.
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}

	private static void addNewTaskFlags(Intent intents[]) {
		if (intents != null) {
			// Null elements fall through to the null check in addNewTaskFlag.
			for (Intent intent : intents) {
				addNewTaskFlag(intent);
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		addNewTaskFlag(intent);
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		addNewTaskFlag(intent);
		// Below Jelly Bean the intent is flagged but not started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.startActivity(intent, options);
		}
	}

	@Override
	public void startActivities(Intent[] intents) {
		addNewTaskFlags(intents);
		// Below Honeycomb the array is flagged but not started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.startActivities(intents);
		}
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		addNewTaskFlags(intents);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.startActivities(intents, options);
		}
	}

}
