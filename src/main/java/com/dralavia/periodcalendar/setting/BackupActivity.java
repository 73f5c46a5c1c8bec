/*
 * Runs the backup and restore screen: it lists restore, backup, reminder and help rows, and sends
 * backups and restores to local storage, a shared or emailed file, Dropbox or Google Drive. Each
 * long job runs on a new thread and posts a Message to the shared handler, where what names the
 * job and arg1 carries a result code that picks a toast, a follow-up screen or an error dialog.
 * The authType field records whether the last options dialog was for restore (1) or backup (2), so
 * sign-in callbacks and the Dropbox login check can resume the right job. One progressDialog field
 * is reused by every job and is dismissed by the handler when the result arrives. Local, Dropbox
 * and Drive-revision restores first export the current data to the backup folder before they
 * overwrite it.
 */
package com.dralavia.periodcalendar.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Revision;
import com.google.api.services.drive.model.RevisionList;
import com.dralavia.periodcalendar.AdActivity;
import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.adapter.SettingItemAdapter;
import com.dralavia.periodcalendar.config.AppConstants;
import app.core.PeriodCalculator;
import app.core.PeriodDao;
import app.core.GlobalState;
import app.remoteconfig.AppSettings;
import com.dralavia.periodcalendar.dialog.BackupOptionsDialog;
import qe.AlertDialogCompat;
import com.dralavia.periodcalendar.dialog.FeedbackSender;
import com.dralavia.periodcalendar.dialog.RestoreOptionsDialog;
import dialog.ReinstallDialog;
import app.log.CrashReporter;
import com.dralavia.periodcalendar.report.ErrorReporter;
import com.dralavia.periodcalendar.model.SettingItem;
import com.dralavia.periodcalendar.permission.PermissionCallback;
import com.dralavia.periodcalendar.permission.PermissionChecker;
import com.dralavia.periodcalendar.sync.dropbox.DropboxFileActivity;
import com.dralavia.periodcalendar.sync.dropbox.DropboxManager;
import com.dralavia.periodcalendar.sync.dropbox.DropboxBackupHelper;
import com.dralavia.periodcalendar.sync.googledrive.GoogleDriveFileActivity;
import com.dralavia.periodcalendar.sync.googledrive.GoogleDriveManager;
import com.dralavia.periodcalendar.sync.googledrive.ShowFile;
import app.merge.RestoreMerger;
import com.dralavia.periodcalendar.sync.merge.MergeException;
import util.AccountHelper;
import app.backup2.BackupUtils;
import com.dralavia.periodcalendar.utils.ConfigHolder;
import com.dralavia.periodcalendar.log.EventLogger;
import com.dralavia.periodcalendar.utils.IntentUtil;
import com.dralavia.periodcalendar.utils.FileHelper;
import app.backup2.HttpUtil;
import app.backup2.BackupRestorer;
import app.backup2.StorageUtil;
import com.dralavia.periodcalendar.utils.ToastHelper;

import events.EventLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Settings screen whose rows open permission checks and option dialogs; it is also the list's
 * click listener, registered in initView.
 */
public class BackupActivity extends BaseSettingActivity implements
		AdapterView.OnItemClickListener {

	private ListView settingListView;
	/**
	 * Shown while chooseLocalBackupPath looks up the latest backup; the handler acts on that
	 * lookup only if this dialog is still showing.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Holds the last plain dialog stored here (backup location, folder file list, local restore
	 * choice) so onPause can dismiss it; dialogs shown straight from a DialogBuilder are not kept
	 * in this field.
	 */
	private Dialog dialog;
	/**
	 * Rows backing the adapter; refreshItems clears and rebuilds it in place, and onItemClick
	 * reads it by position.
	 */
	private ArrayList<SettingItem> itemList;
	private SettingItemAdapter adapter;
	/**
	 * Copied from AppConstants.backupFolderInfo in initData and passed to export and
	 * restoreFromFile in the local backup, share and file restore jobs; the cloud jobs read the
	 * AppConstants value directly.
	 */
	private PeriodDao backupFileInfo;
	/**
	 * Copied from AppConstants.backupDataInfo; used both as an export argument and to format the
	 * current time in the Gmail body.
	 */
	private PeriodCalculator dateFormat;

	/**
	 * Recomputed from dropboxManager.isLinked() on every refreshItems; together with the Drive
	 * sign-in state it decides whether the reminder row is shown.
	 */
	private boolean isDropboxLinked;
	private DropboxManager dropboxManager;
	/**
	 * Set just before dropboxManager.startAuth(); onResume clears it and runs checkDropboxLogin,
	 * and it is saved under mGoForAuth so a recreated activity still finishes that check.
	 */
	private boolean waitingForAuth = false;
	/**
	 * Running total shown in the scan dialog: reset to 0 in scanLocalBackups and raised by arg1 of
	 * each MSG_SCAN_FILE_FOUND.
	 */
	private int foundFileCount;

	/**
	 * Dialog of the local file scan; the scan result, progress and unmount cases of the handler
	 * act on it only while it is showing.
	 */
	private ProgressDialog scanDialog;
	/**
	 * Shared by every backup, restore, listing and login job; each job replaces it with a new
	 * dialog, so dismissProgressDialog only closes the most recent one.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Values of Message.what posted to handler by worker threads; each names a job, and arg1 then
	 * carries that job's own result code, which means different things per job.
	 */
	private final static int MSG_LOCAL_RESTORE_RESULT = 0;
	private final static int MSG_SHARE_BACKUP_RESULT = 1;
	private final static int MSG_LOCAL_BACKUP_RESULT = 2;
	private final static int MSG_SCAN_LOCAL_BACKUP = 4;
	private final static int MSG_SD_UNMOUNTED = 5;
	private final static int MSG_SCAN_PROGRESS = 6;
	private final static int MSG_SCAN_FILE_FOUND = 7;
	private final static int MSG_SHOW_LOCAL_BACKUP_CHOICE = 8;
	private final static int MSG_BACKUP_TO_DROPBOX = 9;
	private final static int MSG_LIST_DROPBOX_FILES = 11;
	private final static int MSG_RESTORE_DROPBOX = 12;
	private final static int MSG_DROPBOX_REAUTH = 14;
	private final static int MSG_BACKUP_TO_GOOGLEDRIVE = 15;
	private final static int MSG_LIST_GOOGLEDRIVE_FILES = 16;
	private final static int MSG_RESTORE_GOOGLEDRIVE_FILE = 17;
	private final static int MSG_REFRESH_ITEMS = 19;
	private final static int MSG_DESTROY_PROGRESSDIALOG = 20;
	private final static int MSG_CHECK_DROPBOX_LOGIN = 22;

	// 1: 恢复, 2: 备份
	private int authType;

	/**
	 * TAG is the label passed to every EventLogger and EventLog call from this screen.
	 */
	@Override
	public void setTAG() {
		TAG = "备份恢复页面";
	}

	@Override
	public void findView() {
		settingListView = (ListView) findViewById(R.id.setting_list);
	}

	@Override
	public void initData() {
		dropboxManager = new DropboxManager(this);

		backupFileInfo = AppConstants.backupFolderInfo;
		dateFormat = AppConstants.backupDataInfo;

		itemList = new ArrayList<>();
		adapter = new SettingItemAdapter(this, itemList);
		settingListView.setAdapter(adapter);
	}

	/**
	 * Returns the same drawable as getBackupIcon, so both rows look alike.
	 */
	private int getRestoreIcon() {
		return R.drawable.icon_setting_backup;
	}

	private int getBackupIcon() {
		return R.drawable.icon_setting_backup;
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.set_backup));
		settingListView.setOnItemClickListener(this);
	}

	/**
	 * Builds the screen and, when the launching intent's type extra is 1 or 2, opens the restore
	 * or backup options at once; any other value, including a missing extra read as 0, just shows
	 * the list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewCustom(R.layout.setting);
		// These three must run in this order: the adapter and the click listener both need the
		// ListView that findView looks up.
		findView();
		initData();
		initView();
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			// The restore options open only from onGranted when the permission is missing; on
			// denial with b false the app settings page opens with request code 10001, with b true
			// the denial is only logged.
			if (!PermissionChecker.getInstance().hasPermission(this,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				EventLogger.getInstance().log(this, TAG, "",
						"请求-storage");
				PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {
					@Override
					public void onGranted() {
						showRestoreOptions();
						EventLogger.getInstance().log(BackupActivity.this, TAG, "",
								"获取-storage");
					}

					@Override
					public void onDenied(boolean b) {
						if (!b) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝1-storage");
							PermissionChecker.getInstance().openPermissionSettings(BackupActivity.this,
									10001, this);
						} else {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝2-storage");
						}
					}
				});
			} else {
				showRestoreOptions();
			}
		} else if (type == 2) {
			// Same permission gate as the restore branch above, but a grant opens the backup
			// options instead.
			if (!PermissionChecker.getInstance().hasPermission(this,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				EventLogger.getInstance().log(this, TAG, "",
						"请求-storage");
				PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {
					@Override
					public void onGranted() {
						showBackupOptions();
						EventLogger.getInstance().log(BackupActivity.this, TAG, "",
								"获取-storage");
					}

					@Override
					public void onDenied(boolean b) {
						if (!b) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝1-storage");
							PermissionChecker.getInstance().openPermissionSettings(BackupActivity.this,
									10001, this);
						} else {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝2-storage");
						}
					}
				});
			} else {
				showBackupOptions();
			}
		}
	}

	/**
	 * Dispatches a row by its string id rather than its position, because the reminder and
	 * phone-change rows are present only in some states, which shifts positions.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SettingItem item = itemList.get(position);
		if (item.getTitleId() == R.string.restore) {
			// Android 13+ grants READ_MEDIA_IMAGES (what requestStoragePermission asks for) instead.
			if (!PermissionChecker.getInstance().hasPermission(this,
					"android.permission.WRITE_EXTERNAL_STORAGE") && !PermissionChecker.getInstance().hasPermission(this,
					"android.permission.READ_MEDIA_IMAGES")) {
				// Neither permission is held, so the restore options open only once storage access
				// is granted; denial is handled as in onCreate.
				EventLogger.getInstance().log(this, TAG, "",
						"请求-storage");
				PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {
					@Override
					public void onGranted() {
						showRestoreOptions();
						EventLogger.getInstance().log(BackupActivity.this, TAG, "",
								"获取-storage");
					}

					@Override
					public void onDenied(boolean b) {
						if (!b) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝1-storage");
							PermissionChecker.getInstance().openPermissionSettings(BackupActivity.this,
									10001, this);
						} else {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝2-storage");
						}
					}
				});
			} else {
				showRestoreOptions();
			}
		} else if (item.getTitleId() == R.string.backup) {
			// Same gate for the backup row, either permission being enough to go straight to the
			// backup options.
			if (!PermissionChecker.getInstance().hasPermission(this,
					"android.permission.WRITE_EXTERNAL_STORAGE") && !PermissionChecker.getInstance().hasPermission(this,
					"android.permission.READ_MEDIA_IMAGES")) {
				EventLogger.getInstance().log(this, TAG, "",
						"请求-storage");
				PermissionChecker.getInstance().requestStoragePermission(this, new PermissionCallback() {
					@Override
					public void onGranted() {
						showBackupOptions();
						EventLogger.getInstance().log(BackupActivity.this, TAG, "",
								"获取-storage");
					}

					@Override
					public void onDenied(boolean b) {
						if (!b) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝1-storage");
							PermissionChecker.getInstance().openPermissionSettings(BackupActivity.this,
									10001, this);
						} else {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"拒绝2-storage");
						}
					}
				});
			} else {
				showBackupOptions();
			}
		} else if (item.getTitleId() == R.string.backup_reminder) {
			// Turns the reminder off if one is stored, or asks for a frequency if it is off.
			toggleBackupReminder();
		} else if (item.getTitleId() == R.string.how_to_change_phone) {
			// Only the languages compared here get the video guide; every other language gets the
			// text guide.
			String lang = locale.getLanguage().toLowerCase();
			if (lang.equals("")
					|| lang.equals("") || lang.equals("")) {
				startActivity(new Intent(BackupActivity.this,
						HowSwitchVideoActivity.class));
			} else {
				startActivity(new Intent(BackupActivity.this,
						HowSwitchActivity.class));
			}
		}
	}

	/**
	 * Every result is first handed to GoogleDriveManager.handleActivityResult, whose callback
	 * resumes a pending Drive job; then, only for RESULT_OK, the request code picks the follow-up,
	 * and refreshItems always runs last so the rows reflect any sign-in change.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		GoogleDriveManager.handleActivityResult(this, requestCode,
				resultCode, data, new GoogleDriveManager.DriveAuthCallback() {
					@Override
					public void onSuccess() {
						// A Drive sign-in succeeded: the pending job picked by authType runs only
						// once storage access is held, with the same grant and denial handling as
						// the list rows.
						if (!PermissionChecker.getInstance().hasPermission(
								BackupActivity.this,
								"android.permission.WRITE_EXTERNAL_STORAGE") && !PermissionChecker.getInstance().hasPermission(
								BackupActivity.this, "android.permission.READ_MEDIA_IMAGES")) {
							EventLogger.getInstance().log(
									BackupActivity.this, TAG, "",
									"请求-storage");
							PermissionChecker.getInstance().requestStoragePermission(
									BackupActivity.this,
									new PermissionCallback() {
										@Override
										public void onGranted() {
											startBackupByAuthType();
											EventLogger.getInstance()
													.log(BackupActivity.this,
															TAG, "",
															"获取-storage");
										}

										@Override
										public void onDenied(
												boolean b) {
											if (!b) {
												EventLogger.getInstance()
														.log(BackupActivity.this,
																TAG, "",
																"拒绝1-storage");
												PermissionChecker
														.getInstance()
														.openPermissionSettings(BackupActivity.this,
																10001,
																this);
											} else {
												EventLogger.getInstance()
														.log(BackupActivity.this,
																TAG, "",
																"拒绝2-storage");
											}
										}
									});
						} else {
							startBackupByAuthType();
						}
					}

					@Override
					public void onFailure(String errorString) {
						// A user cancel, reported as the exact string Auth Cancel, shows nothing;
						// other failures pass 209, which the restore dialog displays as 2209 and
						// the backup dialog as 1209.
						if (errorString.equals("Auth Cancel")) {
							return;
						}
						if (authType == 1) {
							showUnknownRestoreError(209);
						} else if (authType == 2) {
							showBackupFailedError(209);
						}
					}
				});

		// Request codes: 0 folder chosen for backup, 1 file picked from the scan list, 2 plain
		// finish, 3 Dropbox revision, 4 system file picker, 6 Drive revision.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:// chooseBackupFolder
				// The chosen folder is used only if File.canWrite() allows it; otherwise
				// showReadOnlyTip offers the default folder instead.
				String path = data.getStringExtra("folder");
				File dir = new File(path);
				if (dir.canWrite()) {
					backupToCustomFolder(path);
				} else {
					showReadOnlyTip(1112);
				}
				break;
			case 1:// restore
				String file = data.getStringExtra("file");
				// The value dropbox ends the screen through finishWithResult; any other value is
				// restored as a local file path without a confirmation dialog.
				if (!file.equals("dropbox")) {
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"选择文件恢复");
					restoreLocalFile(file, null, false);
				} else {
					finishWithResult();
				}
				break;
			case 2:
				finishWithResult();
				break;
			case 3:
				// DropboxFileActivity hands back the chosen file's path and rev extras.
				restoreFromDropbox(data.getStringExtra("path"),
						data.getStringExtra("rev"));
				break;
			case 4: // chooseLocalBackupFile
				// The Uri scheme decides the route: file: becomes a File path, content: is read
				// later through ContentResolver, and any other scheme leaves the switch without a
				// dialog.
				if (data != null && data.getData() != null) {
					try {
						Uri uri = data.getData();
						int form = 1; // 0: file, 1:content
						if (uri.toString().startsWith("file:")){
							form = 0;
						}else if(uri.toString().startsWith("content:")){
							form = 1;
						}else {
							break;
						}

						if(form == 0){
							// new URI can throw URISyntaxException, which is caught below and only
							// printed, so no dialog appears in that case.
							File backupFile = new File(new URI(data
									.getData().toString()));
							if (!backupFile.getName().endsWith("")){
								showWrongFileTypeError(true, 516);
								break;
							}
							try {
								final String abPath = backupFile.getAbsolutePath();
								// Restoring overwrites the current data, so both branches ask for
								// confirmation before restoreLocalFile runs.
								AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
								builder.setTitle(getString(R.string.tip));
								builder.setMessage(getString(R.string.is_cover_data_tip));

								builder.setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										EventLogger.getInstance().log(BackupActivity.this, TAG, "",
										"");
										restoreLocalFile(abPath, null, false);
										dialog.dismiss();
									}
								});
								builder.setNegativeButton(getString(R.string.cancel), null);

								builder.create();
								builder.show();
							} catch (Exception e) {
								CrashReporter.getInstance().report(this, e);
							}
						}else {
							// The Uri is captured for the dialog callback, which runs later;
							// restoreLocalFile with isUri true opens the stream at that point.
							final Uri finalUri = uri;
							try {
								AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
								builder.setTitle(getString(R.string.tip));
								builder.setMessage(getString(R.string.is_cover_data_tip));

								builder.setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										EventLogger.getInstance().log(BackupActivity.this, TAG, "",
										"");
										restoreLocalFile(null, finalUri, true);
										dialog.dismiss();
									}
								});
								builder.setNegativeButton(getString(R.string.cancel), null);

								builder.create();
								builder.show();
							} catch (Exception e) {
								CrashReporter.getInstance().report(this, e);
							}
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}catch (Exception e) {
						// Any other failure is treated as a wrong file: the dialog displays 2516
						// (2000 + 516) and offers to pick another file.
						showWrongFileTypeError(true, 516);
						CrashReporter.getInstance().report(this, e);
					}
				}
				break;
			case 6:
				// GoogleDriveFileActivity must hand back both fileId and revisionId; if either is
				// missing nothing is restored.
				if (data.getExtras().getString("fileId") != null
						&& data.getExtras().getString("revisionId") != null) {
					restoreFromGoogleDrive(
							data.getExtras().getString("fileId"), data
									.getExtras().getString("revisionId"));
				}
				break;
			default:
				break;
			}
		}
		refreshItems();
	}

	/**
	 * Built during construction on the main thread with the no-argument constructor, so it runs on
	 * that thread's Looper; worker threads post results here and every dialog and toast is shown
	 * from handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int type;
			switch (msg.what) {
			case MSG_SCAN_LOCAL_BACKUP:// 扫描本地的备份文件
				// arg1 0 carries the LinkedHashMap of folder to backup paths; arg1 1 means the
				// scan overflowed the stack and only the default folder is listed. Nothing happens
				// if scanDialog is already gone.
				if (scanDialog != null && scanDialog.isShowing()) {
					try {
						scanDialog.dismiss();
					} catch (IllegalArgumentException e) {
						CrashReporter.getInstance().report(BackupActivity.this, e);

					}
					if (msg.arg1 == 0) {
						// 打开文件选择对话框，选择备份文件
						Intent intent = new Intent(BackupActivity.this,
								FileSelectActivity.class);
						@SuppressWarnings("unchecked")
						LinkedHashMap<String, ArrayList<String>> fileList = (LinkedHashMap<String, ArrayList<String>>) msg.obj;
						// Flattens the map for FileSelectActivity into one path list plus a
						// parallel mark list, 1 for a folder heading and 0 for a file: {"/a":
						// ["/a/x", "/a/y"]} gives ["/a", "/a/x", "/a/y"] and [1, 0, 0].
						// LinkedHashMap keeps folders in scan order.
						Iterator<String> iterator = fileList.keySet()
								.iterator();
						ArrayList<String> list = new ArrayList<>();
						ArrayList<Integer> mark = new ArrayList<>();
						while (iterator.hasNext()) {
							String key = iterator.next();
							ArrayList<String> value = fileList.get(key);
							list.add(key);
							mark.add(1);
							for (String path : value) {
								list.add(path);
								mark.add(0);
							}
						}
						intent.putExtra("folder_list", list);
						intent.putExtra("mark_list", mark);
						// Request code 1: the chosen path comes back to onActivityResult as the
						// file extra.
						startActivityForResult(intent, 1);
					} else {
						showBackupFolderFiles();
					}
				}
				break;
			case MSG_SD_UNMOUNTED:
				// Closes the scan dialog, if still showing, before the sd_unmount toast.
				if (scanDialog != null && scanDialog.isShowing()) {
					scanDialog.dismiss();
				}
				ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
						getString(R.string.sd_unmount),
						"显示toast/备份恢复页/不能发现记忆卡");
				break;
			case MSG_SCAN_PROGRESS:// 扫描本地的备份文件更新进度
				// Progress is drawn only while the scan dialog is up; obj is the path currently
				// being looked at.
				if (scanDialog != null && scanDialog.isShowing()) {
					String path = msg.obj.toString();
					updateScanProgress(path);
				}
				break;
			case MSG_SCAN_FILE_FOUND:
				// arg1 is how many files were found in one step; the new total is shown on the
				// next progress update.
				foundFileCount = foundFileCount + msg.arg1;
				break;
			case MSG_LOCAL_RESTORE_RESULT:// 本地恢复
				// arg1 codes from restoreLocalFile: 1 success with obj as the name shown in the
				// toast, 2 unknown, 6 backup needs a newer app, 8 no space, 9 read only, 11 file
				// system error, 15 wrong file type.
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.restore_success, msg.obj),
							"显示toast/备份恢复页/本地恢复成功");
					finishWithResult();
					break;
				case 2: // 未知
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showUnknownRestoreError(100);
					break;
				case 6:// 数据格式错误 需要升级
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-需要升级");
					// Displayed as 2111, since showCannotRestoreError adds 2000.
					showCannotRestoreError(BackupActivity.this, 111);
					break;
				case 8:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceRestoreError(2102);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					showReadOnlyRestoreError(2105);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(2106);
					break;
				case 15:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件格式错误");
					// Displayed as 2116; false offers only OK rather than a new pick.
					showWrongFileTypeError(false, 116);
					break;
				default:
					break;
				}
				break;
			case MSG_SHARE_BACKUP_RESULT:// 备份后通过邮件或其他应用发送
				// obj holds the exported file path and arg2 says how it leaves: 0 targets the
				// Gmail app with a subject, the account address and a time-stamped body, 1 sends
				// through any app that accepts it.
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					// One backup file is sent as a one-item Uri list; FileHelper.addFileUri builds
					// the Uri for it.
					Intent intent = new Intent(
							android.content.Intent.ACTION_SEND_MULTIPLE);
					try {
						intent.setType("application/octet-stream");
						File backupFile = new File((String) msg.obj);
						ArrayList<Uri> uriList = new ArrayList<>();
						FileHelper.addFileUri(BackupActivity.this, uriList, backupFile);
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
								uriList);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (msg.arg2 == 0) {
							intent.putExtra(Intent.EXTRA_SUBJECT,
									getString(R.string.backup_gmail_title));
							intent.putExtra(Intent.EXTRA_EMAIL,
									new String[] { AccountHelper.getAccount(BackupActivity.this) });
							intent.putExtra(
									Intent.EXTRA_TEXT,
									getString(
											R.string.backup_gmail_tip,
											dateFormat
													.formatTime(System
															.currentTimeMillis())));
							intent.setPackage("com.google.android.gm");
						}
						// From Android 7 the receiving app gets read access to the shared Uri
						// through FLAG_GRANT_READ_URI_PERMISSION.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If Gmail is missing, the stock email package is tried, then any app that
						// takes the intent; for arg2 1 a missing handler is only printed.
						if (msg.arg2 == 0) { // 邮箱失败 尝试切换邮箱 重新进行
							try {
								intent.setPackage("com.android.email");
								startActivity(intent);
							} catch (ActivityNotFoundException ee) {
								try {
									intent.setPackage(null);
									startActivity(intent);
								} catch (Exception ee1) {
									ee1.printStackTrace();
								}
							}
						}
						e.printStackTrace();
					}
					break;
				case 2: // 未知
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					// Displayed as 1400, because showBackupFailedError adds 1000.
					showBackupFailedError(400);
					break;
				case 8:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceBackupError(1402);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					showRestartPhoneError(1405);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(1406);
					break;
				default:
					break;
				}
				break;
			case MSG_LOCAL_BACKUP_RESULT:// 本地备份
				// obj is the written file path on success, or the target folder on a read-only
				// failure.
				dismissProgressDialog();
				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					String filePath = (String) msg.obj;
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.backup_google_drive_success) + "\n" + filePath,
							"显示toast/备份恢复页/备份到本地成功");
					break;
				case 2: // 未知
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showBackupFailedError(100);
					break;
				case 8:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceBackupError(1102);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					// Read-only in the default folder shows a plain notice; read-only in a chosen
					// folder offers to back up to the default folder instead.
					if (((String) msg.obj).equals(FileHelper.getBackupFolder(BackupActivity.this))) {
						showReadOnlyError(1105);
					} else {
						showReadOnlyBackupError(1105);
					}
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(1106);
					break;
				default:
					break;
				}
				break;
			case MSG_REFRESH_ITEMS:
				mOnButtonClicked = false;
				refreshItems();
				break;
			case MSG_SHOW_LOCAL_BACKUP_CHOICE:// 显示本地备份文件
				// Result of chooseLocalBackupPath: a null path means no latest backup was found,
				// so the full scan starts; otherwise the user chooses between restoring that
				// backup and picking another file.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					String path = msg.getData().getString("path");
					if (path == null) {
						scanLocalBackups();
					} else {
						showLocalRestoreChoice(path);
					}
				}
				break;
			case MSG_CHECK_DROPBOX_LOGIN:
				// arg1 0 means finishAuth succeeded, so the action waiting in authType runs:
				// listing for restore, upload for backup. Rows are refreshed in every case so the
				// reminder row matches the new link state.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.arg1 == 0) {
					switch (authType) {
					case 1:
						listDropboxBackups();
						break;
					case 2:
						backupToDropbox();
						break;
					default:
						break;
					}
				} else if (msg.arg2 == 1) {
					switch (authType) {
					case 1:
						showRestoreOptions();
						break;
					case 2:
						showBackupOptions();
						break;
					default:
						break;
					}
				}
				refreshItems();
				break;
			case MSG_LIST_DROPBOX_FILES:
				// arg1 1 opens DropboxFileActivity with request code 3, 4 means no backups (2310),
				// 5 means the list came back null (2313).
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					Intent intent = new Intent(BackupActivity.this,
							DropboxFileActivity.class);
					startActivityForResult(intent, 3);
					break;
				case 4:
					showNoBackupFileError(2310);
					break;
				case 5:
					showNetworkRestoreError(false, 2313);
					break;
				default:
					break;
				}
				break;
			case MSG_DROPBOX_REAUTH:
				// Posted when a Dropbox helper returns the string null; sign-in starts again.
				dismissProgressDialog();
				dropboxManager.startAuth();
				break;
			case MSG_LIST_GOOGLEDRIVE_FILES:
				// arg1 1 carries the sorted ShowFile list; 3 asks for Drive authorization; 4 no
				// backups; 5 network error; 7 any other failure.
				dismissProgressDialog();
				switch (msg.arg1) {
				case 1:
					@SuppressWarnings("unchecked")
					ArrayList<ShowFile> shows = (ArrayList<ShowFile>) msg.obj;
					showGoogleDriveBackups(shows);
					break;
				case 4:
					// no file
					showNoBackupFileError(2210);
					break;
				case 3:
					// no authorize
					try {
						GoogleDriveManager.requestAuthorization(
								BackupActivity.this);
					} catch (ActivityNotFoundException e) {
						showUnknownRestoreError(209);
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
					break;
				case 5:
					// network error
					showNetworkRestoreError(false, 2213);
					break;
				case 7:
					showNetworkRestoreError(false, 2214);
					break;
				default:
					break;
				}
				break;
			case MSG_RESTORE_DROPBOX:
				// Codes from restoreFromDropbox follow restoreLocalFile's, plus 5 for a failed
				// download and 16, which shows a toast and opens Dropbox's version history help
				// page in a browser.
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.restore_success,
									"Dropbox"),
							"");
					finishWithResult();
					break;
				case 2: // 未知
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					// Displayed as 2300 through the 2000 offset.
					showUnknownRestoreError(300);
					break;
				case 5: // 下载失败
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkRestoreError(false, 2313);
					break;
				case 6:// 数据格式错误 需要升级
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-需要升级");
					showCannotRestoreError(BackupActivity.this, 311);
					break;
				case 8:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceRestoreError(2303);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					showReadOnlyRestoreError(2305);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(2306);
					break;
				case 15:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件格式错误");
					showWrongFileTypeError(false, 316);
					break;
				case 16:
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.dropbox_restore_data_failed),
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("https://www.dropbox.com/help/security/version-history-overview"));
					startActivity(intent);
					break;
				default:
					break;

				}
				break;
			case MSG_BACKUP_TO_DROPBOX:
				// Codes from backupToDropbox: 10 means Dropbox itself is full, unlike 8, which is
				// local space during the export.
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.backup_dropbox_success),
							"");
					break;
				case 2: // 失败
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showBackupFailedError(300);
					break;
				case 8:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceBackupError(1302);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					showRestartPhoneError(1305);
					break;
				case 10:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-dropbox空间不足");
					showNoSpaceDialog(10, 1303);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(1306);
					break;
				case 5:// 网络失败 或者后台错误
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkBackupError(1313);
					break;
				default:
					break;

				}
				break;
			case MSG_DESTROY_PROGRESSDIALOG:
				// Posted after an IllegalArgumentException from a Drive job. While the shared
				// GlobalState flag driveAuthRetried is unset, it is set and authorization is
				// requested again; once set, ReinstallDialog is shown instead. If that request
				// throws, both branches display 2209 (2000 + 209 and 1000 + 1209).
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
				}
				if (GlobalState.getInstance().driveAuthRetried) {
					ReinstallDialog d = new ReinstallDialog(
							BackupActivity.this);
					d.showDialog("");
				} else {
					GlobalState.getInstance().driveAuthRetried = true;
					try {
						GoogleDriveManager.requestAuthorization(
								BackupActivity.this);
					} catch (Exception e) {
						if (authType == 1) {
							showUnknownRestoreError(209);
						} else if (authType == 2) {
							showBackupFailedError(1209);
						}
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
				}
				break;
			case MSG_BACKUP_TO_GOOGLEDRIVE:
				// Codes from backupToGoogleDrive: 1 success, 2, 8, 9 and 11 from the export, 5
				// when upload returns no file id, 7 for exceptions, 3 for authorization, 403 when
				// Drive storage is full.
				dismissProgressDialog();

				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.backup_google_drive_success),
							"");
					break;
				case 2: // 失败
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showBackupFailedError(200);
					break;
				case 8:// 空间不足
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-空间不足");
					showNoSpaceBackupError(1202);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件只读");
					showRestartPhoneError(1205);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-文件系统损坏");
					showRestartPhoneError(1206);
					break;
				case 5:// 网络失败 或者后台错误
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkBackupError(1213);
					break;
				case 7:// 抛出异常
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-抛出异常");
					showNetworkBackupError(1213);
					break;
				case 3:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-需要授权");
					try {
						// If no activity can handle the authorization request, the backup error
						// dialog displays 1209.
						GoogleDriveManager.requestAuthorization(
								BackupActivity.this);
					} catch (ActivityNotFoundException e) {
						showBackupFailedError(209);
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
					break;
				case 403:
					// 403 is set when the exception text mentions the Drive storage quota;
					// showNoSpaceDialog uses the Drive text for any type other than 10.
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-drive 空间不足");
					showNoSpaceDialog(403, 1204);
					break;
				default:
					break;

				}
				break;
			case MSG_RESTORE_GOOGLEDRIVE_FILE:
				// Besides restoreLocalFile's codes, 13 comes from the no-argument
				// restoreFromGoogleDrive and is shown like 1, and 14 from that same method offers
				// to retry its download.
				dismissProgressDialog();
				type = msg.arg1;
				switch (type) {
				case 1: // 成功
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.restore_success, "GoogleDrive"),
							"");
					finishWithResult();
					break;
				case 2: // 失败
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showUnknownRestoreError(200);
					break;
				case 3:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-需要授权");
					try {
						GoogleDriveManager.requestAuthorization(
								BackupActivity.this);
					} catch (ActivityNotFoundException e) {
						showUnknownRestoreError(209);
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
					break;
				case 5:// 网络失败 或者后台错误
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkRestoreError(false, 2213);
					break;
				case 6:// 数据格式错误 需要升级
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"失败-需要升级");
					showCannotRestoreError(BackupActivity.this, 211);
					break;
				case 7:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkRestoreError(false, 2214);
					break;
				case 8:// 空间不足
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"覆盖失败-空间不足");
					showNoSpaceRestoreError(2204);
					break;
				case 9:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"覆盖失败-文件只读");
					showReadOnlyRestoreError(2205);
					break;
				case 11:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showRestartPhoneError(2206);
					break;
				case 13:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					ToastHelper.showToast(new WeakReference<>(BackupActivity.this),
							getString(R.string.restore_success, "GoogleDrive"),
							"");
					finishWithResult();
					break;
				case 14:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showNetworkRestoreError(true, 2200);
					break;
				case 15:
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					showWrongFileTypeError(false, 216);
					break;
				default:
					break;

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Exports to the default backup folder on a worker thread, uploads the result through
	 * DropboxBackupHelper and posts MSG_BACKUP_TO_DROPBOX. Showing the dialog is wrapped in try so
	 * a failed show does not stop the backup.
	 */
	private void backupToDropbox() {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.backup_to_dropbox));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				// export returns either the written file path or one of the markers ENOSPC,
				// ENOENT, EROFS and UNKNOWN, which map to arg1 8, 11, 9 and 2; the last argument
				// is true here and false in the exports made before a restore.
				String filePath = new BackupUtils().export(
						BackupActivity.this, this, AppConstants.backupDataInfo,
								AppConstants.backupFolderInfo, FileHelper.getBackupFolder(BackupActivity.this), true);
				Message msg = Message.obtain();
				msg.what = MSG_BACKUP_TO_DROPBOX;
				if (filePath.equals("ENOSPC")) { // 空间不足
					msg.arg1 = 8;
					handler.sendMessage(msg);
				} else if (filePath.equals("ENOENT")) { // 文件系统异常
					msg.arg1 = 11;
					handler.sendMessage(msg);
				} else if (filePath.equals("EROFS")) { // 只读
					msg.arg1 = 9;
					handler.sendMessage(msg);
				} else if (filePath.equals("UNKNOWN")) { // 未知
					msg.arg1 = 2;
					handler.sendMessage(msg);
				} else {
					// The helper's answer: null is shown as a network failure (arg1 5), the string
					// null restarts Dropbox sign-in, ENOSPC means Dropbox is full (arg1 10), and
					// anything else counts as success.
					String result = DropboxBackupHelper.backup(
							BackupActivity.this, dropboxManager.getClient(),
							filePath);
					if (result != null) {
						if (result.equals("null")) {
							handler.sendEmptyMessage(MSG_DROPBOX_REAUTH);
						} else {
							if (result.equals("ENOSPC")) {
								msg.arg1 = 10;
								handler.sendMessage(msg);
							} else {
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
						}
					} else {
						msg.arg1 = 5;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Asks before unlinking; the account name shown comes from a fresh DropboxManager, while
	 * unlink uses the activity's dropboxManager, and refreshItems then re-evaluates the reminder
	 * row.
	 */
	private void logoutDropbox() {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);

			d.setTitle(getString(R.string.tip));

			d.setMessage(getString(R.string.dropbox_log_out, new DropboxManager(
					this).getDisplayName()));
			d.setPositiveButton(getString(R.string.log_out),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							dropboxManager.unlink();
							refreshItems();
						}
					});
			d.setNegativeButton(getString(R.string.cancel), null);
			d.create();
			d.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * 扫描本地的备份文件
	 */
	private void scanLocalBackups() {
		// The scan runs on a worker thread and reports through handler; passing handler lets the
		// scan post to it while it runs.
		scanDialog = new ProgressDialog(this);
		scanDialog.setMessage(getString(R.string.loding));
		scanDialog.show();

		foundFileCount = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedHashMap<String, ArrayList<String>> map = FileHelper
							.scanBackupFiles(BackupActivity.this, handler,
									5);
					Message msg = Message.obtain();
					msg.what = MSG_SCAN_LOCAL_BACKUP;
					msg.arg1 = 0;
					msg.obj = map;
					handler.sendMessage(msg);
				} catch (StackOverflowError e) {
					Message msg = Message.obtain();
					msg.what = MSG_SCAN_LOCAL_BACKUP;
					msg.arg1 = 1;

					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				}
			}
		}).start();
	}

	/**
	 * 检查dropbox登录
	 */
	private void checkDropboxLogin() {
		// finishAuth runs off the UI thread; its boolean becomes arg1 0 when linked or 1
		// otherwise.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loding));
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_CHECK_DROPBOX_LOGIN;
				if (dropboxManager.finishAuth()) {
					msg.arg1 = 0;
				} else {
					msg.arg1 = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * listRevisions returns an array of the file list and a status string; the list is stored in
	 * the shared app.core.AppSettings instance, and DropboxFileActivity is later started without
	 * extras.
	 */
	private void listDropboxBackups() {
		EventLogger.getInstance().log(BackupActivity.this, TAG, "",
				"获取备份文件");
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loding));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				DropboxBackupHelper helper = new DropboxBackupHelper();

				Object[] result = helper.listRevisions(
						BackupActivity.this, dropboxManager.getClient());
				app.core.AppSettings.getInstance().backupFiles = (List) result[0];
				String resultString = (String) result[1];

				// Status null restarts sign-in and no file gives arg1 4; otherwise a null list
				// gives 5, a non-empty list 1 and an empty list 4.
				if (resultString.equals("null")) {
					handler.sendEmptyMessage(MSG_DROPBOX_REAUTH);
				} else {
					if (resultString.equals("no file")) {
						Message msg = Message.obtain();
						msg.what = MSG_LIST_DROPBOX_FILES;
						msg.arg1 = 4;
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = MSG_LIST_DROPBOX_FILES;
						if(app.core.AppSettings.getInstance().backupFiles == null){
							msg.arg1 = 5;
						}else if (app.core.AppSettings.getInstance().backupFiles.size() > 0) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 4;
						}
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Resumes the Drive job that was waiting for sign-in: authType 1 lists Drive backups for
	 * restore, 2 uploads a new backup, and any other value does nothing.
	 */
	private void startBackupByAuthType() {
		switch (authType) {
		case 1:
			listGoogleDriveBackups();
			break;
		case 2:
			backupToGoogleDrive();
			break;

		default:
			break;
		}
	}

	/**
	 * Collects every described Drive file with its revisions on a worker thread, sorts them newest
	 * first and posts MSG_LIST_GOOGLEDRIVE_FILES; failures are turned into arg1 codes or an
	 * authorization request by the catch blocks below.
	 */
	private void listGoogleDriveBackups() {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loding));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = Message.obtain();
					msg.what = MSG_LIST_GOOGLEDRIVE_FILES;
					msg.arg1 = 1;
					ArrayList<ShowFile> showFileList = new ArrayList<>();
					String pageToken = null;
					boolean hasNext = true;
					// Pages through listFiles until the page token is null or empty or a page
					// comes back null; a null first page yields no files and therefore arg1 4.
					do {
						FileList result = GoogleDriveManager.listFiles(
								BackupActivity.this, pageToken);
						if (result != null) {
							List<com.google.api.services.drive.model.File> files = result.getFiles();
							for (com.google.api.services.drive.model.File file : files) {
								// Only files with a description are listed, and the description
								// becomes the title shown to the user.
								if (file.getDescription() != null) {
									ShowFile showFile = new ShowFile();
									showFile.setFileId(file.getId());
									showFile.setTitle(file.getDescription());
									// get revision
									// list
									RevisionList revisions = GoogleDriveManager
											.getDriveService(BackupActivity.this).revisions()
											.list(file.getId())
											.setFields("revisions(id, size, modifiedTime)")
											.execute();
									List<Revision> revisionsFiles = revisions.getRevisions();
									ArrayList<HashMap<String, String>> list = new ArrayList<>();
									for (Revision fileRe : revisionsFiles) {
										HashMap<String, String> reF = new HashMap<>();
										// title holds modifiedTime in epoch milliseconds as a
										// string; size is whole KB rounded down with a floor of 1,
										// so 500 bytes gives 0 and then 1, and 3000 bytes gives 2.
										reF.put("title", String.valueOf((fileRe.getModifiedTime()
												.getValue())));
										reF.put("id", fileRe.getId());
										long fileRESize = fileRe.getSize()/1024;
										if (fileRESize == 0)
											fileRESize = 1L;
										reF.put("size", fileRESize + "");
										list.add(reF);
									}
									// Newest revision first: for times 100 and 200 the comparator
									// returns 1 for (100, 200), so 200 sorts ahead.
									Collections.sort(list,
											new Comparator<HashMap<String, String>>() {
												@Override
												public int compare(
														HashMap<String, String> lhs,
														HashMap<String, String> rhs) {
													long lhsTime = Long
															.parseLong(lhs
																	.get("title"));
													long rhsTime = Long
															.parseLong(rhs
																	.get("title"));
													if (lhsTime < rhsTime)
														return 1;
													else if (lhsTime == rhsTime)
														return 0;
													else
														return -1;
												}
											});
									showFile.setRevisions(list);
									showFileList
											.add(showFile);
								}
							}
							pageToken = result.getNextPageToken();
						} else {
							hasNext = false;
						}
					} while (hasNext && msg.arg1 == 1 && pageToken != null
							&& pageToken.length() > 0);

					if (showFileList.size() == 0) {
						msg.arg1 = 4;
					} else {
						// Files are ordered by their newest revision, which after the inner sort
						// is element 0; showGoogleDriveBackups offers the first file of this
						// order.
						Collections.sort(showFileList,
								new Comparator<ShowFile>() {
									@Override
									public int compare(ShowFile lhs,
											ShowFile rhs) {
										long lhsTime = Long.parseLong((String) ((HashMap) lhs
												.getRevisions().get(0))
												.get("title"));
										long rhsTime = Long.parseLong((String) ((HashMap) rhs
												.getRevisions().get(0))
												.get("title"));
										if (lhsTime < rhsTime)
											return 1;
										else if (lhsTime == rhsTime)
											return 0;
										else
											return -1;
									}
								});
						msg.obj = showFileList;
					}

					handler.sendMessage(msg);
				} catch (final UserRecoverableAuthIOException e) {
					if (e.getIntent() != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								startActivityForResult(e.getIntent(), 9001);
							}
						});
					} else {
						Message msg = Message.obtain();
						msg.what = MSG_LIST_GOOGLEDRIVE_FILES;
						msg.arg1 = 7;
						msg.obj = "intent_null";
						handler.sendMessage(msg);
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
				} catch (IOException e) {
					Message msg = Message.obtain();
					// A message containing NetworkError is treated as a network failure (5) and
					// not reported; any other IO failure is reported and sent as 7.
					if (("" + e.getMessage()).contains("NetworkError")) {
						msg.arg1 = 5;
					} else {
						CrashReporter.getInstance().report(BackupActivity.this, e);
						msg.arg1 = 7;
					}
					msg.what = MSG_LIST_GOOGLEDRIVE_FILES;
					msg.obj = "";
					handler.sendMessage(msg);
				} catch (SecurityException se) {
					// A SecurityException clears the stored Drive account name before the failure
					// is shown as 7.
					AppSettings.setDriveAccountName(
							BackupActivity.this, "");

					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_LIST_GOOGLEDRIVE_FILES;
					resetMsg.arg1 = 7;
					resetMsg.obj = "Security";
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, se);
				} catch (IllegalArgumentException e) {
					// Sent to MSG_DESTROY_PROGRESSDIALOG, which retries authorization once before
					// suggesting a reinstall.
					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_DESTROY_PROGRESSDIALOG;
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = MSG_LIST_GOOGLEDRIVE_FILES;
					msg.arg1 = 7;
					msg.obj = "other";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (NoSuchFieldError e) {
					// Needs its own catch after Exception because NoSuchFieldError is an Error,
					// not an Exception.
					Message msg = Message.obtain();
					msg.what = MSG_LIST_GOOGLEDRIVE_FILES;
					msg.arg1 = 7;
					msg.obj = "NoSuchFieldError";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				}
			}
		}).start();
	}

	/**
	 * Exports to the default backup folder, looks up the Drive backup folder id and uploads the
	 * file on a worker thread; arg1 stays 1 unless the export returns a marker or the upload
	 * returns no file id (5).
	 */
	private void backupToGoogleDrive() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.backup_to_google_drive));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					String filePath = new BackupUtils()
							.export(BackupActivity.this,
									this, AppConstants.backupDataInfo, AppConstants.backupFolderInfo,
									FileHelper.getBackupFolder(BackupActivity.this),
									true);

					Message msg = Message.obtain();
					msg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
					msg.arg1 = 1;

					if (filePath.equals("ENOSPC")) { // 空间不足
						msg.arg1 = 8;
					} else if (filePath.equals("ENOENT")) { // 文件系统异常
						msg.arg1 = 11;
					} else if (filePath.equals("EROFS")) { // 只读
						msg.arg1 = 9;
					} else if (filePath.equals("UNKNOWN")) { // 未知
						msg.arg1 = 2;
					} else {
						String folderId = GoogleDriveManager
								.getBackupFolderId(BackupActivity.this);
						String fileId = GoogleDriveManager
								.upload(BackupActivity.this, folderId,
										filePath);
						if (fileId == null) {
							msg.arg1 = 5;
						}
					}

					handler.sendMessage(msg);
				} catch (final UserRecoverableAuthIOException e) {
					if (e.getIntent() != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								startActivityForResult(e.getIntent(), 9001);
							}
						});
					} else {
						Message msg = Message.obtain();
						msg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
						msg.arg1 = 7;
						msg.obj = "intent_null";
						handler.sendMessage(msg);
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
				} catch (IOException e) {
					// Only an exact NetworkError message skips the crash report; a message
					// containing the Drive storage quota text becomes 403 and any other IO error
					// 7.
					String errMsg = e.getMessage() + "";
					if (!errMsg.equals("NetworkError")) {
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
					Message msg = Message.obtain();
					msg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
					if (errMsg.contains("Drive storage quota")) {
						msg.arg1 = 403;
					} else {
						msg.arg1 = 7;
					}
					msg.obj = "";
					handler.sendMessage(msg);
				} catch (SecurityException se) {
					AppSettings.setDriveAccountName(
							BackupActivity.this, "");

					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
					resetMsg.arg1 = 7;
					resetMsg.obj = "Security";
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, se);
				} catch (IllegalArgumentException e) {
					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_DESTROY_PROGRESSDIALOG;
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (NoSuchFieldError e) {
					Message msg = Message.obtain();
					msg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
					msg.arg1 = 7;
					msg.obj = "NoSuchFieldError";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (Exception e) {
					// Other exceptions are checked for the same quota text, so a full Drive shows
					// its own dialog whichever exception type carries it.
					String errMsg = e.getMessage() + "";
					Message msg = Message.obtain();
					msg.what = MSG_BACKUP_TO_GOOGLEDRIVE;
					if (errMsg.contains("Drive storage quota")) {
						msg.arg1 = 403;
					} else {
						msg.arg1 = 7;
					}
					msg.obj = "other";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				}
			}
		}).start();
	}

	/**
	 * Confirms sign-out for the stored Drive account; rows refresh only when signOut reports
	 * success, and a failure leaves the screen unchanged.
	 */
	private void logoutGoogleDrive() {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));
			d.setMessage(getString(R.string.google_drive_log_out,
					GoogleDriveManager.getAccountName(this)));

			d.setPositiveButton(getString(R.string.log_out),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							GoogleDriveManager.signOut(
									BackupActivity.this,
									new GoogleDriveManager.DriveAuthCallback() {

										@Override
										public void onSuccess() {
											refreshItems();
										}

										@Override
										public void onFailure(String errorString) {
										}
									});
						}
					});
			d.setNegativeButton(getString(R.string.cancel), null);
			d.create();
			d.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Rebuilds the rows from current state: restore and backup always, the reminder row only when
	 * Dropbox is not linked and Drive is not authorized, and the phone-change guide only for the
	 * languages compared below; notifyDataSetChanged then redraws the ListView.
	 */
	private void refreshItems() {
		itemList.clear();
		SettingItem item;

		// add restore entrance
		item = new SettingItem();
		item.setLayoutType(0);
		item.setTitleId(R.string.restore);
		item.setTitle(getString(R.string.restore));
		item.setIconRes(getRestoreIcon());
		itemList.add(item);
		// add backup entrance
		item = new SettingItem();
		item.setLayoutType(0);
		item.setTitleId(R.string.backup);
		item.setTitle(getString(R.string.backup));
		item.setIconRes(getBackupIcon());
		itemList.add(item);

		if (dropboxManager.isLinked()) {
			isDropboxLinked = true;
		} else {
			isDropboxLinked = false;
		}

		// Setting Auto Backup Frequency
		if (!isDropboxLinked && !GoogleDriveManager.isAuthorized(this)) {

			item = new SettingItem();
			item.setLayoutType(1);
			item.setTitleId(R.string.backup_reminder);
			item.setTitle(getString(R.string.backup_reminder));
			// A stored frequency of -1 means off; 0 and 2 are summarised as weekly, 1 and 3 as
			// monthly, and any other value leaves the switch on with no summary.
			int frequency = AppConstants.getBackupReminder(
					BackupActivity.this, -1);
			if (frequency > -1) {
				item.setChecked(true);
				switch (frequency) {
				case 0:
					item.setSummary(getString(R.string.backup_weekly));
					break;
				case 1:
					item.setSummary(getString(R.string.backup_monthly));
					break;
				case 2:
					item.setSummary(getString(R.string.backup_weekly));
					break;
				case 3:
					item.setSummary(getString(R.string.backup_monthly));
					break;
				default:
					break;
				}
			} else {
				item.setChecked(false);
			}
			itemList.add(item);
		}

		String lang = locale.getLanguage().toLowerCase();
		if (lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")
				|| lang.equals("") || lang.equals("")) {
			item = new SettingItem();
			item.setLayoutType(0);
			item.setTitleId(R.string.how_to_change_phone);
			item.setTitle(getString(R.string.how_to_change_phone));
			itemList.add(item);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Shown when Google Play services are unavailable: the message ends with gmsErrorCode from
	 * ConfigHolder, and OK opens the Play services store page, falling back to a browser when no
	 * store app handles it.
	 */
	private void showResetGooglePlay() {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			String str = "" + ConfigHolder.getInstance().gmsErrorCode;

			d.setMessage(getString(R.string.reset_for_google_play) + str);
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								startActivity(
										IntentUtil.getPlayStoreIntent(
										"https://play.google.com/store/apps/details?id=com.google.android.gms"));
							} catch (ActivityNotFoundException e) {
								startActivity(
										IntentUtil.getBrowserIntent(
										"https://play.google.com/store/apps/details?id=com.google.android.gms"));
								CrashReporter.getInstance().report(BackupActivity.this, e);
							}
						}
					});
			d.setNegativeButton(getString(R.string.cancel), null);
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", ConfigHolder.getInstance().gmsErrorCode + "",
					"");
		} catch (WindowManager.BadTokenException e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Sets authType to 1 first so sign-in results return to the restore path, then wires each
	 * option view of RestoreOptionsDialog; each option closes the dialog after starting its
	 * action. Drive is offered when Play services are available or an account exists.
	 */
	private void showRestoreOptions() {
		try {
			authType = 1;
			final RestoreOptionsDialog dialog1 = new RestoreOptionsDialog(
					this,
					GoogleDriveManager.isGooglePlayServicesAvailable(this)
							|| GoogleDriveManager.hasAccount(
									BackupActivity.this), handler);
			dialog1.setCanceledOnTouchOutside(true);
			dialog1.show();
			dialog1.getDropboxView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");

							// No network shows 2313 without touching Dropbox. When not linked,
							// waitingForAuth is set before startAuth so onResume runs
							// checkDropboxLogin when the user comes back.
							if (HttpUtil.isNetworkAvailable(BackupActivity.this)) {
								if (dropboxManager.isLinked()) {
									listDropboxBackups();
								} else {
									waitingForAuth = true;
									dropboxManager.startAuth();
								}
							} else {
								showNetworkRestoreError(false, 2313);
							}
							dialog1.dismiss();
						}
					});
			// The logout view gets a listener only while Dropbox is linked.
			if (dropboxManager.isLinked()) {
				dialog1.getDropboxLogoutView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logoutDropbox();
								dialog1.dismiss();
							}
						});
			}
			dialog1.getLocalView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"点击本地存储");
							chooseLocalBackupPath();
							dialog1.dismiss();
						}
					});
			dialog1.getHowToRestoreFileView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							Intent intent = new Intent(BackupActivity.this,
									HowRestoreActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
							dialog1.dismiss();
						}
					});
			dialog1.getFileChooserView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							// Request code 4 leads to the Uri branch of onActivityResult; any type
							// may be picked and the file is checked during the restore.
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.setType("*/*");
							startActivityForResult(intent, 4);
							dialog1.dismiss();
						}
					});
			dialog1.getHowToRestoreView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							String lang = locale.getLanguage().toLowerCase();
							if (lang.equals("")
									|| lang.equals("")
									|| lang.equals("")) {

								Intent intent = new Intent(BackupActivity.this,
										HowRestoreVideoActivity.class);
								startActivity(intent);

							} else {
								Intent intent = new Intent(BackupActivity.this,
										HowRestoreActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
							dialog1.dismiss();
						}
					});
			dialog1.getGoogleDriveView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"点击googledrive");
							// Checks run in order: network (else 2213), Play services (else the
							// reset dialog), authorization (else a request whose result returns
							// through onActivityResult to startBackupByAuthType), then the
							// listing.
							if (HttpUtil.isNetworkAvailable(BackupActivity.this)) {
								if (!GoogleDriveManager.isGooglePlayServicesAvailable(BackupActivity.this)) {
									showResetGooglePlay();
								} else {
									if (!GoogleDriveManager.isAuthorized(BackupActivity.this)) {
										try {
											GoogleDriveManager
													.requestAuthorization(BackupActivity.this);
										} catch (Exception e) {
											e.printStackTrace();
											// Displayed as 2209.
											showUnknownRestoreError(209);
										}
									} else {
										listGoogleDriveBackups();
									}
								}
							} else {
								showNetworkRestoreError(false, 2213);
							}
							dialog1.dismiss();
						}
					});
			// Drive logout is wired only when a Drive account name is stored.
			if (!TextUtils
					.isEmpty(GoogleDriveManager.getAccountName(BackupActivity.this))) {
				dialog1.getGoogleDriveLogoutView()
						.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										logoutGoogleDrive();
										dialog1.dismiss();
									}
								});

			}

		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Builds the scan text, e.g. 3 files found with the path tail below; a count of 1 or 0 uses
	 * the singular file.
	 */
	private void updateScanProgress(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append(foundFileCount);
		if (foundFileCount > 1) {
			sb.append(" files");
		} else {
			sb.append(" file");
		}
		sb.append(" found");
		sb.append("\n");
		// Paths longer than 20 characters keep only their last 20 after an ellipsis, so a
		// 30-character path shows its characters 10 to 29.
		if (path.length() > 20) {
			sb.append("...");
			sb.append(path.substring(path.length() - 20));
		} else {
			sb.append(path);
		}
		scanDialog.setMessage(sb.toString());
	}

	/**
	 * The Dropbox check runs here because sign-in leaves the app; clearing the flag first keeps
	 * later resumes from checking again.
	 */
	@Override
	public void onResume() {
		if (waitingForAuth) {
			waitingForAuth = false;
			checkDropboxLogin();
		}
		refreshItems();
		super.onResume();
	}

	/**
	 * Mirrors showRestoreOptions with authType 2: the same Dropbox, Drive and logout handling,
	 * plus local, email, share and how-to options that all start backups.
	 */
	private void showBackupOptions() {
		try {
			authType = 2;
			final BackupOptionsDialog dialog1 = new BackupOptionsDialog(
					this,
					GoogleDriveManager.isGooglePlayServicesAvailable(this)
							|| GoogleDriveManager.hasAccount(
									BackupActivity.this), handler);
			dialog1.setCanceledOnTouchOutside(true);
			dialog1.show();
			dialog1.getDropboxView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							if (HttpUtil.isNetworkAvailable(BackupActivity.this)) {
								if (dropboxManager.isLinked()) {
									backupToDropbox();
								} else {
									waitingForAuth = true;
									dropboxManager.startAuth();
								}
							} else {
								// Displayed as 1313, the same code used when a Dropbox upload
								// fails.
								showNetworkBackupError(1313);
							}
							dialog1.dismiss();
						}
					});
			if (dropboxManager.isLinked()) {
				dialog1.getDropboxLogoutView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logoutDropbox();
								dialog1.dismiss();
							}
						});
			}
			dialog1.getLocalView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"点击本地存储");
							showBackupLocationDialog();
							dialog1.dismiss();
						}
					});
			dialog1.getEmailView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");

							// Email backup needs GET_ACCOUNTS, since the Gmail intent is addressed
							// to the account read through AccountHelper; denial with b false opens
							// settings with request code 10002.
							if (!PermissionChecker.getInstance().hasPermission(
									BackupActivity.this,
									"android.permission.GET_ACCOUNTS")) {
								EventLogger.getInstance().log(
										BackupActivity.this, TAG, "",
										"请求-account");
								PermissionChecker
										.getInstance()
										.requestAccountPermission(BackupActivity.this,
												new PermissionCallback() {
													@Override
													public void onGranted() {
														backupToEmailOrCloud(true);
														EventLogger
																.getInstance()
																.log(BackupActivity.this,
																		TAG,
																		"",
																		"获取-account");
													}

													@Override
													public void onDenied(
															boolean b) {
														if (!b) {
															EventLogger
																	.getInstance()
																	.log(BackupActivity.this,
																			TAG,
																			"",
																			"拒绝1-account");
															PermissionChecker
																	.getInstance()
																	.openPermissionSettings(BackupActivity.this,
																			10002,
																			this);
														} else {
															EventLogger
																	.getInstance()
																	.log(BackupActivity.this,
																			TAG,
																			"",
																			"拒绝2-account");
														}
													}
												});
							} else {
								backupToEmailOrCloud(true);
							}
							dialog1.dismiss();
						}
					});
			dialog1.getShareView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							// Share uses the same export but sends through any app (arg2 1) and
							// needs no account permission.
							backupToEmailOrCloud(false);
							dialog1.dismiss();
						}
					});
			dialog1.getHowToBackupView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"");
							String lang = locale.getLanguage().toLowerCase();
							if (lang.equals("")
									|| lang.equals("")
									|| lang.equals("")) {
								Intent intent = new Intent(BackupActivity.this,
										HowBackupVideoActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(BackupActivity.this,
										HowBackupActivity.class);
								startActivity(intent);
							}
							dialog1.dismiss();
						}
					});
			dialog1.getGoogleDriveView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.getInstance().log(BackupActivity.this, TAG, "",
									"点击googledrive");
							if (HttpUtil.isNetworkAvailable(BackupActivity.this)) {
								if (!GoogleDriveManager.isGooglePlayServicesAvailable(BackupActivity.this)) {
									showResetGooglePlay();
								} else {
									if (!GoogleDriveManager.isAuthorized(BackupActivity.this)) {
										try {
											GoogleDriveManager
													.requestAuthorization(BackupActivity.this);
										} catch (Exception e) {
											e.printStackTrace();
											// Displayed as 1209.
											showBackupFailedError(209);
										}
									} else {
										backupToGoogleDrive();
									}
								}
							} else {
								// 1213 is the same code shown when a Drive upload fails.
								showNetworkBackupError(1213);
							}
							dialog1.dismiss();
						}
					});
			if (!TextUtils
					.isEmpty(GoogleDriveManager.getAccountName(BackupActivity.this))) {
				dialog1.getGoogleDriveLogoutView()
						.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										logoutGoogleDrive();
										dialog1.dismiss();
									}
								});

			}

		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Exports to the default folder; on EROFS obj carries that folder so the handler can tell the
	 * default folder from a chosen one.
	 */
	private void backupToSdcard() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.backup_to_sdcard));
		progressDialog.setCancelable(false);
		progressDialog.show();
		EventLogger.getInstance().log(BackupActivity.this, TAG, "",
				"本地备份_默认文件夹");
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				String folder = FileHelper.getBackupFolder(BackupActivity.this);
				String result = new BackupUtils().export(
						BackupActivity.this, this, dateFormat,
						backupFileInfo, folder, true);
				Message msg = Message.obtain();
				msg.what = MSG_LOCAL_BACKUP_RESULT;
				if (result.equals("ENOSPC")) { // 空间不足
					msg.arg1 = 8;
				} else if (result.equals("ENOENT")) { // 文件系统异常
					msg.arg1 = 11;
				} else if (result.equals("EROFS")) { // 只读
					msg.arg1 = 9;
					msg.obj = folder;
				} else if (result.equals("UNKNOWN")) { // 未知
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
					msg.obj = result;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The message shows the default folder path; Backup writes there, and Select folder opens
	 * FolderSelectActivity with request code 0, whose folder extra comes back to onActivityResult.
	 */
	private void showBackupLocationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.backup_to);
		builder.setMessage(FileHelper.getBackupFolder(BackupActivity.this));
		builder.setPositiveButton(R.string.backup,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						backupToSdcard();
					}
				});
		builder.setNegativeButton(R.string.select_folder,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BackupActivity.this,
								FolderSelectActivity.class);
						startActivityForResult(intent, 0);
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Looks up the latest backup path on a worker thread; the path, possibly null, travels in the
	 * message Bundle under path.
	 */
	private void chooseLocalBackupPath() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.loding));
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				BackupRestorer helper = new BackupRestorer();

				String availablePath = helper.getLatestBackupPath(
						BackupActivity.this);
				Message msg = Message.obtain();
				Bundle b = new Bundle();
				b.putString("path", availablePath);
				msg.setData(b);
				msg.what = MSG_SHOW_LOCAL_BACKUP_CHOICE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 列出默认备份文件夹中的文件供选择恢复
	 */
	private void showBackupFolderFiles() {
		// Lists bare names in the default folder without recursing and restores folder + "/" +
		// name on tap; list() returns null when the folder is not a directory or cannot be read,
		// and null or empty gives 2110.
		try {
			AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
			final String[] files = new File(FileHelper.getBackupFolder(this)).list();
			if (files == null || files.length <= 0) {
				showNoBackupFileError(2110);
				return;
			}
			builder.setTitle("");
			builder.setItems(files, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					restoreLocalFile(FileHelper.getBackupFolder(BackupActivity.this) + "/"
							+ files[which], null, false);
				}
			});
			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Wrapped in try because dismissing can throw once the window is detached; the error is
	 * reported instead.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and the toolbar home button both go through back(), so a type 1 launch never just
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			back();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Launched with type 1, the screen goes to NewUserActivity with isNewUser true before closing;
	 * any other launch simply finishes.
	 */
	private void back() {
		Bundle bundle = getIntent().getExtras();
		int type = bundle.getInt("type");
		if (type != 1) {
			finish();
		} else {
			Intent intent = new Intent(this, NewUserActivity.class);
			intent.putExtra("isNewUser", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 恢复时发生未知错误，请重试
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showUnknownRestoreError(final int errorNum) {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + (2000 + errorNum) + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.unknown_error_restore_tip)
					+ str));
			d.setPositiveButton(getString(R.string.send_us_log),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new FeedbackSender(BackupActivity.this,
									null, "Backup&Restore feedback").send();
							dialog.dismiss();
						}
					});
			d.setNegativeButton(getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showRestoreOptions();
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 每星期/每月提醒备份
	 */
	private void toggleBackupReminder() {
		// A stored -1 means off, so the switch either asks for a frequency or stores -1 and
		// refreshes.
		int frequency = AppConstants.getBackupReminder(
				BackupActivity.this, -1);
		if (frequency == -1) {
			showBackupFrequencyChoice();
		} else {
			AppConstants.setBackupReminder(
					BackupActivity.this, -1);
			refreshItems();
		}
	}

	/**
	 * Shows errorNum unchanged; its positive button reopens the restore options.
	 */
	private void showNoBackupFileError(final int errorNum) {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			// 错误码
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.no_backup_file_tip) + str));
			// 按钮
			d.setPositiveButton(getString(R.string.restore),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showRestoreOptions();
							dialog.dismiss();
						}
					});

			d.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 检查到部分 例如头像等文件读取不了，可能是权限不足，建议重新启动手机
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showRestartPhoneError(final int errorNum) {
		// The restart_phone button only closes the dialog; nothing here restarts the device.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.restart_phone_tip) + str));

			d.setPositiveButton(getString(R.string.restart_phone),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			d.setNegativeButton(getString(R.string.send_us_log),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new FeedbackSender(BackupActivity.this,
									null, "Backup&Restore feedback").send();
							dialog.dismiss();
						}
					});

			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 恢复时手机剩余空间不足
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showNoSpaceRestoreError(final int errorNum) {
		// Reads free space on external storage when it is mounted, otherwise on the cache
		// directory's volume, and formats it with 6 into restore_no_space_error; newlines are
		// stripped before HTML parsing.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			Float availableSpace;
			StorageUtil mStorageHelper = new StorageUtil();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				availableSpace = mStorageHelper
						.getAvailableSize(Environment.getExternalStorageDirectory()
								.getPath());
			} else {
				availableSpace = mStorageHelper.getAvailableSize(getCacheDir()
						.getAbsolutePath());
			}

			// 错误码
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml((getString(R.string.restore_no_space_error,
					availableSpace, 6) + str)
					.replace("\n", "")));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 备份时手机剩余空间不足
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showNoSpaceBackupError(final int errorNum) {
		// Same free-space lookup as the restore variant, formatted into no_space_error.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			Float availableSpace;
			StorageUtil mStorageHelper = new StorageUtil();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				availableSpace = mStorageHelper
						.getAvailableSize(Environment.getExternalStorageDirectory()
								.getPath());
			} else {
				availableSpace = mStorageHelper.getAvailableSize(getCacheDir()
						.getAbsolutePath());
			}

			// 错误码
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml((getString(R.string.no_space_error,
					availableSpace, 6) + str)
					.replace("\n", "")));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 选择本地文件还是自动恢复
	 * 
	 * @param path
	 *            备份文件路径
	 */
	private void showLocalRestoreChoice(final String path) {
		// Item 0 restores the latest backup found at path; item 1 scans for backup files to choose
		// from.
		try {
			AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
			builder.setItems(getResources().getStringArray(
					R.array.local_restore_ways),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:// 自动恢复
								restoreLocalFile(path, null, false);
								EventLogger.getInstance().log(BackupActivity.this, TAG, "",
										"本地_自动恢复");
								break;
							case 1:// 选择文件
								scanLocalBackups();
								break;
							}
						}
					});
			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * 备份失败，请重试
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showBackupFailedError(final int errorNum) {
		// Displays 1000 + errorNum, e.g. 300 gives 1300, while logging and reporting the raw
		// number; Retry reopens the backup options.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + (1000 + errorNum) + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.unknown_error_backup_tip)
					+ str));
			d.setPositiveButton(getString(R.string.send_us_log),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new FeedbackSender(BackupActivity.this,
									null, "Backup&Restore feedback").send();
							dialog.dismiss();
						}
					});
			d.setNegativeButton(getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showBackupOptions();
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 所选文件夹只读，确认后备份到默认文件夹
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showReadOnlyTip(final int errorNum) {
		// Shown when the chosen folder fails canWrite; its only button backs up to the default
		// folder.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.read_onlt_tip) + str));

			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							backupToSdcard();
						}
					});

			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * Same as backupToSdcard but exports to the chosen path, which is also returned in obj on
	 * EROFS.
	 */
	private void backupToCustomFolder(final String path) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.backup_to_sdcard));
		progressDialog.setCancelable(false);
		progressDialog.show();
		EventLogger.getInstance().log(BackupActivity.this, TAG, "",
				"本地备份_自定义文件夹");
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				String result = new BackupUtils().export(
						BackupActivity.this, this, dateFormat,
						backupFileInfo, path, true);
				Message msg = Message.obtain();
				msg.what = MSG_LOCAL_BACKUP_RESULT;
				if (result.equals("ENOSPC")) { // 空间不足
					msg.arg1 = 8;
				} else if (result.equals("ENOENT")) { // 文件系统异常
					msg.arg1 = 11;
				} else if (result.equals("EROFS")) { // 只读
					msg.arg1 = 9;
					msg.obj = path;
				} else if (result.equals("UNKNOWN")) { // 未知
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
					msg.obj = result;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 恢复时文件只读
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showReadOnlyRestoreError(final int errorNum) {
		// Its only button closes the dialog; no retry is offered.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.restore_read_only_error)
					+ str));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 错误码：****\n网络连接失败，请重试
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showNetworkBackupError(final int errorNum) {
		// Retry reopens the backup options rather than repeating the failed upload.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			// 错误码
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.network_error_backup_tip)
					+ str));
			d.setPositiveButton(getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showBackupOptions();
						}
					});
			d.setNegativeButton(getString(R.string.cancel), null);
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 恢复时网络连接失败，请重试
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showNetworkRestoreError(final boolean isGoogleDriveRestore, final int errorNum) {
		// With isGoogleDriveRestore true, Retry reruns the no-argument Drive download; otherwise
		// it reopens the restore options.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));

			// 错误码
			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.network_error_restore_tip)
					+ str));
			d.setPositiveButton(getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isGoogleDriveRestore) {
								restoreFromGoogleDrive();
							} else {
								showRestoreOptions();
							}
						}
					});
			d.setNegativeButton(getString(R.string.cancel), null);
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * After a restore: a normal launch returns RESULT_OK to the caller; a type 1 launch finishes
	 * the main activity stored in GlobalState, if any, and starts AdActivity.
	 */
	private void finishWithResult() {
		if (getIntent().getExtras().getInt("type") != 1) {
			setResult(RESULT_OK);
			finish();
		} else {
			if (GlobalState.getInstance().mainActivity != null) {
				GlobalState.getInstance().mainActivity.finish();
			}
			startActivity(new Intent(this, AdActivity.class));
			finish();
		}
	}

	/**
	 * Exports to the default folder and posts MSG_SHARE_BACKUP_RESULT; obj is set to the export
	 * result before it is checked, so on success it is the file path, and arg2 is 0 for Gmail, 1
	 * for any app.
	 */
	private void backupToEmailOrCloud(final boolean isGmail) {
		progressDialog = new ProgressDialog(this);
		if (isGmail) {
			progressDialog.setMessage(getString(R.string.backup_to_gmail));
			EventLogger.getInstance().log(this, TAG, "", "email_gmail");
		} else {
			progressDialog.setMessage(getString(R.string.backup_to_cloud));
			EventLogger.getInstance().log(this, TAG, "", "");
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				String result = new BackupUtils().export(
						BackupActivity.this, this, dateFormat,
						backupFileInfo, FileHelper.getBackupFolder(BackupActivity.this), true);
				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = MSG_SHARE_BACKUP_RESULT;
				if (result.equals("ENOSPC")) { // 空间不足
					msg.arg1 = 8;
				} else if (result.equals("ENOENT")) { // 文件系统异常
					msg.arg1 = 11;
				} else if (result.equals("EROFS")) { // 只读
					msg.arg1 = 9;
				} else if (result.equals("UNKNOWN")) { // 未知
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
					if (isGmail) {
						msg.arg2 = 0;
					} else {
						msg.arg2 = 1;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * DropboxBackupHelper.restore returns a local file path or a marker: null gives 5,
	 * version_limit gives 16, and the string null triggers reauth. Only a real path leads to the
	 * safety export and restoreFromFile, whose codes map as in restoreLocalFile except that
	 * unknown codes give 14.
	 */
	private void restoreFromDropbox(final String path, final String rev) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.restore_data));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				String result = DropboxBackupHelper.restore(
						BackupActivity.this, dropboxManager.getClient(),
						path, rev);
				Message msg = Message.obtain();
				msg.what = MSG_RESTORE_DROPBOX;
				if (result == null) {
					msg.arg1 = 5;
				} else if (!result.equals("null")) {
					if (result.equals("version_limit")) {
						msg.arg1 = 16;
					} else {
						// 恢复前自动备份
						String resultPath = new BackupUtils().export(
								BackupActivity.this, this, AppConstants.backupDataInfo,
								AppConstants.backupFolderInfo, FileHelper.getBackupFolder(BackupActivity.this),
								false);
						// The safety copy is handled only if the export returned a real path; a
						// failed export does not stop the restore.
						if (!resultPath.equals("ENOSPC")
								&& !resultPath.equals("EROFS")
								&& !resultPath.equals("UNKNOWN")
								&& !resultPath.equals("ENOENT")) {
							FileHelper.handleAutoBackupFile(BackupActivity.this, resultPath);
						}
						int type = new BackupRestorer().restoreFromFile(
								BackupActivity.this, this,
								AppConstants.backupFolderInfo, result);
						switch (type) {
						case 0:// 成功
							msg.arg1 = 1;
							break;
						case 1:// 需要升级 不能恢复
							msg.arg1 = 6;
							break;
						case 2:
							msg.arg1 = 15;
							break;
						case 3:
							msg.arg1 = 9;
							break;
						case 4:
							msg.arg1 = 8;
							break;
						case 5:
							msg.arg1 = 11;
							break;
						default:
							msg.arg1 = 14;
							break;
						}
					}
				} else {
					handler.sendEmptyMessage(MSG_DROPBOX_REAUTH);
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Downloads one revision into GoogleDrive.pc in the cache folder, exports the current data as
	 * a safety copy, then restores from the downloaded file. UserRecoverableAuthIOException and
	 * other exceptions are sent as arg1 7, while IllegalArgumentException triggers the
	 * reauthorization path.
	 */
	private void restoreFromGoogleDrive(final String fileId, final String revisionId) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.restore_data));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EventLogger.getInstance().log(BackupActivity.this, TAG, "",
							"");
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					String filePath = FileHelper.getCacheFolder(BackupActivity.this) + "/GoogleDrive.pc";
					FileOutputStream stream = new FileOutputStream(filePath);
					GoogleDriveManager.getDriveService(BackupActivity.this).revisions()
							.get(fileId, revisionId).executeMediaAndDownloadTo(stream);
					// Closed before restoreFromFile reads the same file, so the downloaded bytes
					// are flushed to disk first.
					stream.close();
					new File(filePath);
					// 恢复前自动备份
					String resultPath = new BackupUtils().export(
							BackupActivity.this, this, AppConstants.backupDataInfo,
							AppConstants.backupFolderInfo, FileHelper.getBackupFolder(BackupActivity.this),
							false);
					if (!resultPath.equals("ENOSPC")
							&& !resultPath.equals("EROFS")
							&& !resultPath.equals("UNKNOWN")
							&& !resultPath.equals("ENOENT")) {
						FileHelper.handleAutoBackupFile(BackupActivity.this, resultPath);
					}
					int type = new BackupRestorer().restoreFromFile(
							BackupActivity.this, this,
							AppConstants.backupFolderInfo, filePath);
					switch (type) {
					case 0:// 成功
						msg.arg1 = 1;
						break;
					case 1:// 需要升级 不能恢复
						msg.arg1 = 6;
						break;
					case 2:
						msg.arg1 = 15;
						break;
					case 3:
						msg.arg1 = 9;
						break;
					case 4:
						msg.arg1 = 8;
						break;
					case 5:
						msg.arg1 = 11;
						break;
					default:
						msg.arg1 = 2;
						break;
					}
					handler.sendMessage(msg);
				} catch (UserRecoverableAuthIOException e) {
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "intent_null";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (FileNotFoundException e) {
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "FileNotFound";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (IOException e) {
					if (!("" + e.getMessage()).equals("NetworkError")) {
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "";
					handler.sendMessage(msg);
				} catch (SecurityException se) {
					AppSettings.setDriveAccountName(
							BackupActivity.this, "");

					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "Security";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, se);
				} catch (IllegalArgumentException e) {
					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_DESTROY_PROGRESSDIALOG;
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "other";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				} catch (NoSuchFieldError e) {
					Message msg = Message.obtain();
					msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
					msg.arg1 = 7;
					msg.obj = "NoSuchFieldError";
					handler.sendMessage(msg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
				}
			}
		}).start();
	}

	/**
	 * Reached from the Retry of showNetworkRestoreError(true): downloadBackup fetches a backup to
	 * a path and RestoreMerger merges it, with no safety export first. An empty path skips the
	 * merge but still posts success (13).
	 */
	private void restoreFromGoogleDrive() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.restore_data));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				int result = 0;
				try {
					String filePath = GoogleDriveManager
							.downloadBackup(BackupActivity.this);

					if (!TextUtils.isEmpty(filePath)) {
						RestoreMerger merger = new RestoreMerger();
						merger.restoreFromPath(BackupActivity.this, this,
								filePath);
						EventLog.log(
								BackupActivity.this,
								TAG, "Google备份恢复云端-成功");
					}
					result = 0;
				} catch (MergeException e) {
					e.printStackTrace();
					// Each error type string becomes the same result number BackupRestorer uses,
					// then the switch below maps it; e.g. Error No Space gives 4, then arg1 8,
					// then showNoSpaceRestoreError(2204).
					if (e.getErrorType().equals("need update app")) {
						EventLog.log(
								BackupActivity.this,
								TAG, "");
						result = 1;
					} else if (e.getErrorType().equals("Error No Space")) {
						EventLog.log(
								BackupActivity.this,
								TAG, "");
						result = 4;
					} else if (e.getErrorType().equals("Error No Such File")) {
						EventLog.log(
								BackupActivity.this,
								TAG, "");
						result = 5;
					} else if(e.getErrorType().equals("Error Read Only")){
						EventLog.log(
								BackupActivity.this,
								TAG, "Google备份恢复云端-失败-文件只读");
						result = 3;
					}else if(e.getErrorType().equals("wrong file format")){
						EventLog.log(
								BackupActivity.this,
								TAG, "");
						result = 2;
					}else {
						EventLog.log(
								BackupActivity.this,
								TAG, "");
						result = 14; // 未知错误
					}
				} catch (IllegalArgumentException e) {
					Message resetMsg = Message.obtain();
					resetMsg.what = MSG_DESTROY_PROGRESSDIALOG;
					handler.sendMessage(resetMsg);
					CrashReporter.getInstance().report(BackupActivity.this, e);
					// Returns early because MSG_DESTROY_PROGRESSDIALOG already handles this case;
					// no result message follows.
					return;
				} catch (Throwable e) {
					CrashReporter.getInstance().report(BackupActivity.this, e);
					// 14 leads to the network dialog with code 2200 and a retry of this same
					// download.
					result = 14;
				}

				Message msg = Message.obtain();
				msg.what = MSG_RESTORE_GOOGLEDRIVE_FILE;
				switch (result) {
				case 0:
					msg.arg1 = 13;
					break;
				case 1:
					msg.arg1 = 6;
					break;
				case 2:
					msg.arg1 = 15;
					break;
				case 3:
					msg.arg1 = 9;
					break;
				case 4:
					msg.arg1 = 8;
					break;
				case 5:
					msg.arg1 = 11;
					break;
				default:
					msg.arg1 = 14;
					break;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 显示Google Drive上最新的备份，可恢复或查看更多备份
	 */
	private void showGoogleDriveBackups(final ArrayList<ShowFile> shows) {
		// Describes only the first ShowFile, which after the sort in listGoogleDriveBackups has
		// the newest revision; revision 0 gives the time and KB size. More backups hands the whole
		// list to GoogleDriveFileActivity with request code 6, and Restore uses revision 0's id.
		if (shows != null && shows.size() > 0 && shows.get(0) != null) {
			try {
				final ShowFile show = shows.get(0);
				StringBuffer message = new StringBuffer();
				message.append(show.getTitle()).append("\n")
						.append(getString(R.string.backup_time))
						.append(" "
								+ AppConstants.backupDataInfo
										.formatDateTime(
												BackupActivity.this,
												Long.parseLong((String) ((HashMap) show.getRevisions().get(0))
														.get("title")), locale))
						.append("\n").append(getString(R.string.file_size))
						.append(" " + (String) ((HashMap) show.getRevisions().get(0)).get("size"));
				AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(
						this);
				d.setTitle(R.string.google_drive);

				d.setMessage(message.toString());
				d.setNegativeButton(R.string.more_backup,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent m = new Intent(BackupActivity.this,
										GoogleDriveFileActivity.class);
								m.putExtra("list", shows);
								startActivityForResult(m, 6);
							}
						});
				d.setPositiveButton(R.string.restore,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								restoreFromGoogleDrive(show.getFileId(),
										(String) ((HashMap) show.getRevisions().get(0)).get("id"));
							}
						});
				d.create();
				d.show();
			} catch (Exception e) {
				CrashReporter.getInstance().report(BackupActivity.this, e);
			}
		}
	}

	/**
	 * 当前文件夹只读错误 由于你没有权限，备份失败。请重新更换备份所在文件夹。
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showReadOnlyBackupError(final int errorNum) {
		// Its OK button falls back to backing up into the default folder.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));
			// 错误码
			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(
					(getString(R.string.backup_failed_read_only) + str)
							.replace("\n", "")));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							backupToSdcard();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * Takes either a file path (isUri false) or a content Uri (isUri true). A safety export of the
	 * current data runs first; then BackupRestorer restores, and its codes 0 to 5 map to arg1 1,
	 * 6, 15, 9, 8 and 11, any other code to 2.
	 */
	private void restoreLocalFile(final String path, final Uri uri,
			final boolean isUri) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.restore_data));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventLogger.getInstance().log(BackupActivity.this, TAG, "",
						"");
				// 恢复前自动备份
				BackupUtils exporter = new BackupUtils();
				String result = exporter.export(
						BackupActivity.this, this, AppConstants.backupDataInfo,
						AppConstants.backupFolderInfo, FileHelper.getBackupFolder(BackupActivity.this),
						false);
				if (!result.equals("ENOSPC")
						&& !result.equals("EROFS")
						&& !result.equals("UNKNOWN")
						&& !result.equals("ENOENT")) {
					FileHelper.handleAutoBackupFile(
							BackupActivity.this, result);
				}
				Message msg = Message.obtain();
				BackupRestorer restoreHelper = new BackupRestorer();

				if(isUri){
					// The stream is closed in finally whether the restore succeeds or not; a
					// missing or unreadable Uri gives arg1 2.
					ContentResolver resolver = getContentResolver();
					InputStream is = null;
					try {
						is = resolver.openInputStream(uri);
						int type = restoreHelper.restoreFromStream(
								BackupActivity.this, this,
								AppConstants.backupFolderInfo, is, false);
						switch (type) {
						case 0:// 成功
							msg.arg1 = 1;
							msg.obj = "";
							break;
						case 1:// 需要升级 不能恢复
							msg.arg1 = 6;
							break;
						case 2:
							msg.arg1 = 15;
							break;
						case 3:
							msg.arg1 = 9;
							break;
						case 4:
							msg.arg1 = 8;
							break;
						case 5:
							msg.arg1 = 11;
							break;
						default:
							msg.arg1 = 2;
							break;
						}
					} catch (FileNotFoundException e) {
						msg.arg1 = 2;
						CrashReporter.getInstance().report(BackupActivity.this, e);
					} catch (SecurityException e) {
						msg.arg1 = 2;
						CrashReporter.getInstance().report(BackupActivity.this, e);
					}finally{
						if(is != null){
							try {
								is.close();
							} catch (IOException e) {
								CrashReporter.getInstance().report(BackupActivity.this, e);
							}
						}
					}
				}else {
					int type = restoreHelper.restoreFromFile(BackupActivity.this, this, backupFileInfo,
							path);
					switch (type) {
					case 0:// 成功
						msg.arg1 = 1;
						// The success toast shows only the name after the last slash, so /dir/b1
						// becomes b1.
						msg.obj = path.substring(path.lastIndexOf("/") + 1);
						break;
					case 1:// 需要升级 不能恢复
						msg.arg1 = 6;
						break;
					case 2:
						msg.arg1 = 15;
						break;
					case 3:
						msg.arg1 = 9;
						break;
					case 4:
						msg.arg1 = 8;
						break;
					case 5:
						msg.arg1 = 11;
						break;
					default:
						msg.arg1 = 2;
						break;
					}
				}
				msg.what = MSG_LOCAL_RESTORE_RESULT;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 选择每星期/每月提醒备份
	 */
	private void showBackupFrequencyChoice() {
		// which 0 stores weekly and 1 monthly, matching the summaries in refreshItems; cancelling
		// stores nothing and only refreshes, so the reminder stays off.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			List<String> items = new ArrayList<>();
			items.add(getResources().getString(R.string.backup_weekly));
			items.add(getResources().getString(R.string.backup_monthly));
			String[] array = new String[items.size()];
			items.toArray(array);

			d.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppConstants.setBackupReminder(
									BackupActivity.this, which);
							refreshItems();
							dialog.dismiss();
						}
					});
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							refreshItems();
						}
					});
			d.create();
			d.show();
		} catch (WindowManager.BadTokenException e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	/**
	 * 错误码：*****，备份文件来自高版本应用程序，请更新到最新版本后重试
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showCannotRestoreError(Context context, final int errorNum) {
		// Builds with the given Context but uses this activity for strings and intents; shows and
		// logs 2000 + errorNum, e.g. 111 gives 2111, and does not call ErrorReporter. Update opens
		// this app's store page, with a browser fallback.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(context);
			d.setTitle(getString(R.string.tip));

			String str = "";

			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + (2000 + errorNum) + "</font>";
			d.setMessage(Html.fromHtml(
					(getString(R.string.cannt_restore_tip) + str)
							.replace("\n", "")));
			d.setPositiveButton(getString(R.string.update),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								startActivity(
										IntentUtil.getPlayStoreIntent(
										"https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
							} catch (ActivityNotFoundException e) {
								startActivity(
										IntentUtil.getBrowserIntent(
										"https://play.google.com/store/apps/details?id=com.dralavia.periodcalendar"));
								CrashReporter.getInstance().report(BackupActivity.this, e);
							}
						}
					});
			d.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance()
					.log(BackupActivity.this, "ErrorCode",
							(2000 + errorNum) + "", "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * Used when the default backup folder itself is read-only, so no other folder is offered.
	 */
	private void showReadOnlyError(final int errorNum) {
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));
			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			d.setMessage(Html.fromHtml(getString(R.string.read_only_error) + str));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 云端空间不足，无法备份（10: dropbox, 其他: Google Drive）
	 * 
	 * @param errorNum
	 *            错误码
	 */
	private void showNoSpaceDialog(int type, final int errorNum) {
		// type 10 picks the Dropbox text; every other value, including 403, picks the Google Drive
		// text.
		try {
			AlertDialogCompat.DialogBuilder d = new AlertDialogCompat.DialogBuilder(this);
			d.setTitle(getString(R.string.tip));
			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + errorNum + "</font>";
			String tips;
			if (type == 10) {
				tips = getString(R.string.dropbox_no_space_tip);
			} else
				tips = getString(R.string.google_no_space_tip);
			d.setMessage(Html.fromHtml(tips + str));
			d.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			d.create();
			d.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (WindowManager.BadTokenException btie) {
			CrashReporter.getInstance().report(this, btie);
		}
	}

	/**
	 * 不是本应用的备份文件，请选择新的备份文件重新恢复
	 */
	private void showWrongFileTypeError(boolean isShowReChoose, final int errorNum) {
		// Shows 2000 + errorNum, e.g. 516 gives 2516; with isShowReChoose true, Reselect reopens
		// the system picker with request code 4, otherwise only OK is offered.
		try {
			AlertDialogCompat.DialogBuilder builder = new AlertDialogCompat.DialogBuilder(this);
			builder.setTitle(getString(R.string.tip));
			String str = "";
			str += getString(R.string.error_code);
			str += " : ";
			str += "<font color='red'>" + (2000 + errorNum) + "</font>";
			builder.setMessage(Html.fromHtml(getString(R.string.wrong_file_type_tip,
					getString(R.string.app_name)) + str));
			if (isShowReChoose) {
				builder.setPositiveButton(getString(R.string.reselect),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 再次选择
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								intent.setType("*/*");
								startActivityForResult(intent, 4);
							}
						});
				builder.setNegativeButton(getString(R.string.cancel), null);
			} else {
				builder.setPositiveButton(getString(R.string.ok), null);
			}
			builder.create();
			builder.show();
			EventLogger.getInstance().log(BackupActivity.this, "ErrorCode", errorNum + "",
					"");
			ErrorReporter.getInstance().reportErrorCode(
					BackupActivity.this, errorNum + "");
		} catch (Exception e) {
			CrashReporter.getInstance().report(this, e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending Dropbox login flag across recreation while the sign-in flow is in
		// front.
		outState.putBoolean("mGoForAuth", waitingForAuth);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs before onResume, so the restored flag is seen by the Dropbox check there.
		waitingForAuth = savedInstanceState.getBoolean("mGoForAuth", false);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Only the dialog held in the dialog field is dismissed; progress and DialogBuilder
		// dialogs are left as they are.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPause();
	}
}
