/*
 * Runs an automatic backup on a worker thread each time the service is started, then syncs with
 * Firebase or the app's server and stops itself. The worker may make a local backup, then writes a
 * backup file to the backup directory. When online, it uploads that file to Dropbox and Google
 * Drive if they are linked, then deletes it. Last, it starts a sync whose callback posts the stop
 * message. Toasts, the run counter and the stop decision all go through messageHandler, and each
 * run posts backupDoneMessage exactly once.
 */
package com.dralavia.periodcalendar.service;

import app.log.CrashReporter;
import app.log.PeriodTrackLogger;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.File;
import com.dralavia.periodcalendar.base.BaseApp;

import app.sync.FirebaseSyncManager;
import app.sync.ServerSyncManager;
import app.sync.SyncCallback;
import app.sync.SyncError;

import app.backup.DropboxBackup;
import app.backup.DropboxHelper;

import core.AppGlobals;
import app.core.AppSettings;

import backup2.DriveBackupHelper;

import app.backup2.BackupUtils;
import app.backup2.BackupUtils2;
import app.backup2.EventReporter;
import app.backup2.HttpUtil;

import app.auth.UserSession;

import unnamed.UserPrefs;

/**
 * 自动备份服务
 */
public class AutoBackupService extends Service {

	/**
	 * These codes are the case labels in messageHandler, which compiles only because they are
	 * final with constant initializers; each code must stay distinct.
	 */
	private final int stopMessage = 0;

	// 本地
	private final int localSuccessMessage = 1;
	private final int localFailMessage = 2;

	// dropbox
	private final int dropboxStartMessage = 3;
	private final int dropboxSuccessMessage = 4;
	private final int dropboxFailMessage = 5;

	// google drive
	private final int driveStartMessage = 6;
	private final int driveSuccessMessage = 7;
	private final int driveFailMessage = 8;

	// firebase
	private final int firebaseStartMessage = 9;
	private final int firebaseSuccessMessage = 10;
	private final int firebaseFailMessage = 11;

	// a run has backed up and starts its sync
	private final int backupDoneMessage = 12;


	/**
	 * Set from BaseApp.adFree at the start of every run and read later by the worker thread and
	 * its sync callback, so a newer run overwrites it for any run still in flight.
	 */
	private boolean showToasts =false;

	/**
	 * Runs started that have not yet reached the sync. Only touched on the thread that created the
	 * service.
	 */
	private int activeBackups = 0;

	/**
	 * Toast 消息及停止服务
	 */
	private Handler messageHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that created the service, so
		// every message below is handled there, one at a time.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case stopMessage:
					// The worker sends this from both sync callbacks and from its outer catch. The
					// service stops only when no other run is still backing up; a sync that is
					// already running refuses a second run's sync without a callback.
					CrashReporter.getInstance().log2(AutoBackupService.this, "AutoBackup stop");
					if (activeBackups <= 0) {
						AppSettings.getInstance().vibrate = false;
						AutoBackupService.this.stopSelf();// 关闭服务
					}
					break;
				case backupDoneMessage:
					// Ends one run's backing-up phase. The worker posts this before it starts its
					// sync, so a later stop can see the counter reach zero.
					activeBackups--;
					break;
				case localSuccessMessage:
					Toast.makeText(AutoBackupService.this, "自动备份成功", Toast.LENGTH_SHORT).show();
					break;
				case localFailMessage:
					Toast.makeText(AutoBackupService.this, "自动备份失败", Toast.LENGTH_SHORT).show();
					break;
				case dropboxStartMessage:
					Toast.makeText(AutoBackupService.this, "开始上传自动备份至dropbox", Toast.LENGTH_SHORT).show();
					break;
				case dropboxSuccessMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至dropbox成功", Toast.LENGTH_SHORT).show();
					break;
				case dropboxFailMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至dropbox失败", Toast.LENGTH_SHORT).show();
					break;
				case driveStartMessage:
					Toast.makeText(AutoBackupService.this, "开始上传自动备份至googledrive", Toast.LENGTH_SHORT).show();
					break;
				case driveSuccessMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至googledrive成功", Toast.LENGTH_SHORT).show();
					break;
				case driveFailMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至googledrive失败", Toast.LENGTH_SHORT).show();
					break;
				case firebaseStartMessage:
					Toast.makeText(AutoBackupService.this, "开始上传自动备份至firebase", Toast.LENGTH_SHORT).show();
					break;
				case firebaseSuccessMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至firebase成功", Toast.LENGTH_SHORT).show();
					break;
				case firebaseFailMessage:
					Toast.makeText(AutoBackupService.this, "自动备份上传至firebase失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;

			}
		}

	};


	/**
	 * 在后台线程中依次备份到本地、Dropbox、Google Drive 和 Firebase
	 */
	private synchronized void startBackup(final boolean inProgress) {
		// 开始备份
		showToasts = BaseApp.adFree;
		// Every toast in this run depends on this flag, including those posted from the sync
		// callback.
		if (showToasts) {
			Toast.makeText(this, "开始自动备份 ", Toast.LENGTH_SHORT).show();
		}
		// vibrate stays true until the stop handler stops the service or onDestroy resets it.
		AppSettings.getInstance().vibrate = true;
		// Incremented on the service's thread before the worker starts, and matched by the single
		// backupDoneMessage that the worker posts.
		activeBackups++;
		new Thread(new Runnable() {
			public void run() {
				// result records whether the directory backup produced a usable file. backupDone
				// records whether backupDoneMessage has already been posted, so the outer catch
				// does not decrement the counter twice.
				boolean result = false;
				boolean backupDone = false;
				String path=null;
				try {

					PeriodTrackLogger.getInstance().setTagAndLogEntry(AutoBackupService.this,"Auto Backup      ");

					// 备份到本地
					BackupUtils backupUtils = new BackupUtils();
					// The separate local auto-backup runs only below API level R; on newer
					// releases, only the directory backup below is made.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "本地", "开始");
						path = backupUtils.autoBackup(AutoBackupService.this, AppGlobals.dateHelper, AppGlobals.noteDao, inProgress);
						boolean localResult = false;
						// A null path or one of the four listed strings counts as failure; any
						// other value is taken as the backup file's path.
						if (null != path && !path.equals("UNKNOWN") && !path.equals("ENOSPC") && !path.equals("EROFS") && !path.equals("ENOENT")) {
							localResult = true;
						}

						if (localResult) {
							EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "本地", "成功");
						} else {
							EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "本地", "失败-" + path);
						}

						if (showToasts) {
							if (localResult) {
								messageHandler.sendEmptyMessage(localSuccessMessage);
							} else {
								messageHandler.sendEmptyMessage(localFailMessage);
							}
						}


					}
					// 备份到目录，再上传到云端
					try {
						// The surrounding try catches every Throwable, so a failure in the
						// directory backup or the cloud uploads is recorded and the sync below
						// still runs.
						result = false;
						backupUtils = new BackupUtils();
						path = backupUtils.backupToDir(
								AutoBackupService.this,
								this,
								AppGlobals.dateHelper,
								AppGlobals.noteDao,
								BackupUtils2.getBackupDir(AutoBackupService.this),
								inProgress,
								false);
						boolean localResult = false;
						if (null != path && !path.equals("UNKNOWN") && !path.equals("ENOSPC") && !path.equals("EROFS") && !path.equals("ENOENT")) {
							result = true;
							localResult = true;
						}

						// Uploads are attempted only after a successful directory backup and when
						// a network is reported available, because otherwise path may hold an
						// error string rather than a file.
						if (localResult && HttpUtil.isNetworkAvailable(AutoBackupService.this)) {
							// 备份到dropbox
							DropboxHelper helper = new DropboxHelper(AutoBackupService.this);
							if (helper.isLinked()) {
								if (showToasts) {
									messageHandler.sendEmptyMessage(dropboxStartMessage);
								}
								EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "dropbox", "开始");
								// 上传备份文件至 dropbox
								String uploadResult = DropboxBackup.uploadBackup(AutoBackupService.this, helper.getClient(), path);
								// The Dropbox upload counts as successful unless the result is
								// null, the literal string "null" or "ENOSPC".
								if (uploadResult != null && !uploadResult.equals("null") && !uploadResult.equals("ENOSPC")) {
									// 上传成功
									EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "dropbox", "成功");
									if (showToasts) {
										messageHandler.sendEmptyMessage(dropboxSuccessMessage);
									}
								} else {
									EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "dropbox", "失败");
									if (showToasts) {
										messageHandler.sendEmptyMessage(dropboxFailMessage);
									}
								}
							}


							// 备份到Google Drive
							if (DriveBackupHelper.isSignedIn(AutoBackupService.this)) {

								if (showToasts) {
									messageHandler.sendEmptyMessage(driveStartMessage);
								}
								// 上传备份文件至Google Drive
								try {
									EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "googledrive", "开始");
									// The device's existing Drive file id is looked up first and
									// passed to uploadBackup together with the path.
									String fileId = DriveBackupHelper.findDeviceBackupFileId(AutoBackupService.this);
									File file = DriveBackupHelper.uploadBackup(AutoBackupService.this, fileId, path);
									if (file == null) {
										EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "googledrive", "失败");

									} else {
										EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "googledrive", "成功");
									}
									if (showToasts) {
										if (file == null) {
											messageHandler.sendEmptyMessage(driveFailMessage);
										} else {
											messageHandler.sendEmptyMessage(driveSuccessMessage);
										}

									}
								} catch (UserRecoverableAuthIOException e) {
									// UserRecoverableAuthIOException is a subclass of IOException,
									// so it must be caught before the general IOException below.
									EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "googledrive", "失败");
									if (showToasts) {
										messageHandler.sendEmptyMessage(driveFailMessage);
									}
									// After this exception the saved Drive account is cleared. Other
									// I/O exceptions are reported as a failed upload below.
									UserPrefs.setDriveAccount(AutoBackupService.this, "");
									CrashReporter.getInstance().recordException2(AutoBackupService.this, e);

								} catch (java.io.IOException e) {
									EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "googledrive", "失败");
									if (showToasts) {
										messageHandler.sendEmptyMessage(driveFailMessage);
									}
									CrashReporter.getInstance().recordException2(AutoBackupService.this, e);
								}
							}
						}

						// On success, both flags are cleared. On failure, the pending flag is set
						// only when AppSettings.inProgress is currently false; this reads the
						// setting now, not the value captured when the run began.
						if (result) {
							AppGlobals.setBackupRunning(AutoBackupService.this, false);
							AppGlobals.setAutoBackupPending(AutoBackupService.this, false);

						} else {
							// 备份失败，将自动备份标记位改为可进行状态
							if (!AppSettings.getInstance().inProgress) {
								AppGlobals.setBackupRunning(AutoBackupService.this, false);
								AppGlobals.setAutoBackupPending(AutoBackupService.this, true);
							}
						}

						// 删除备份文件
						if (null != path) {
							// Runs after the uploads whatever their outcome, so the backup file is
							// removed either way; a path that names no existing file is skipped.
							java.io.File file = new java.io.File(path);
							if (file.exists()) {
								file.delete();
							}
						}

					} catch (Throwable throwable) {
						CrashReporter.getInstance().recordException2(AutoBackupService.this, throwable);

					}

					// 备份到Firebase
					EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "firebase", "开始");
					if (showToasts) {
						messageHandler.sendEmptyMessage(firebaseStartMessage);
					}
					// Both outcomes post stopMessage, which is how the service stops after a
					// normal run. A sync with data also notifies UserPrefs.
					SyncCallback syncCallback = new SyncCallback() {
						@Override
						public void onSynced(boolean hasData) {
							if (showToasts) {
								messageHandler.sendEmptyMessage(firebaseSuccessMessage);
							}
							if (hasData) {
								UserPrefs.notifyDataSynced(AutoBackupService.this);
							}
							EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "firebase", "成功");
							messageHandler.sendEmptyMessage(stopMessage);
						}

						@Override
						public void onFailed(SyncError error) {
							if (showToasts) {
								messageHandler.sendEmptyMessage(firebaseFailMessage);
							}
							EventReporter.getInstance().reportEvent(AutoBackupService.this, "自动备份", "firebase", "失败 " + error.toString());
							messageHandler.sendEmptyMessage(stopMessage);
						}
					};

					// Posted before startSync, so the counter drops even if the sync never calls
					// back. Setting backupDone first keeps the outer catch from posting it again.
					backupDone = true;
					messageHandler.sendEmptyMessage(backupDoneMessage);
					// Firebase is used when UserSession reports Google Play as available;
					// otherwise the same callback goes to ServerSyncManager.
					if (UserSession.getInstance().isGooglePlayAvailable(AutoBackupService.this)) {
						FirebaseSyncManager.getInstance().startSync(AutoBackupService.this, false, false, syncCallback);
					} else {
						ServerSyncManager.getInstance().startSync(AutoBackupService.this, false, false, syncCallback);

					}
				} catch (Throwable throwable) {
					// 将自动备份标记位改为可进行状态
					if (!AppSettings.getInstance().inProgress) {
						// The outer catch handles errors outside the inner try, such as a throwing
						// local backup or startSync. It marks auto backup pending again when not
						// inProgress, balances the counter if needed, and requests a stop.
						AppGlobals.setBackupRunning(AutoBackupService.this, false);
						AppGlobals.setAutoBackupPending(AutoBackupService.this, true);
					}
					CrashReporter.getInstance().recordException2(AutoBackupService.this, throwable);
					if (!backupDone) {
						messageHandler.sendEmptyMessage(backupDoneMessage);
					}
					messageHandler.sendEmptyMessage(stopMessage);
				}
			}
		}).start();

	}


	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}

	@Override
	public void onDestroy() {
		// Clears vibrate even when the service is destroyed without going through the stop
		// message.
		AppSettings.getInstance().vibrate = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CrashReporter.getInstance().log2(this, "AutoBackup start");
		// Each start command launches a new run, so overlapping starts run concurrently and are
		// counted by activeBackups.
		startBackup(AppSettings.getInstance().inProgress);
		return super.onStartCommand(intent, flags, startId);
	}


}
