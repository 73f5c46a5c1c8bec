/*
 * Decides whether saved backup data should be restored, and runs that restore on a worker thread
 * that reports the end through a callback.
 */
package app.backup2;

import android.content.Context;

import app.core.DateUtils;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;

public class BackupManager {
	private static BackupManager instance;

	private BackupManager() {
	}

	public static BackupManager getInstance() {
		if(instance == null) {
			instance = new BackupManager();
		}
		return instance;
	}

	/**
	 * True only when backup data is non-empty and the current user has no pill records yet.
	 */
	public boolean shouldRestore(Context context) {
		return DateUtils.getBackupData(context).length() > 0  &&
			DateUtils.pillQuery.countRecords(context, SettingsUtils.getCurrentUid(context)) <= 0;
	}

	public void restoreInBackground(final Context context, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DateUtils.pillQuery.restoreData(context);
				} catch(Exception e) {
					CrashReporter.getInstance().recordException2(context, e);
				} catch(Error e) {
					CrashReporter.getInstance().recordException2(context, e);
				} finally {
					// Runs in finally, so the callback fires on the worker thread after success,
					// after a caught Exception and after a caught Error alike.
					callback.onFinished();
				}

			}
		}).start();
	}

	public interface Callback {
		void onFinished();
	}
}
