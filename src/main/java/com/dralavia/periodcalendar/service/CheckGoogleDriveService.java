/*
 * Checks the device's Google account against Drive each time the service is started. It reads the
 * debug flag, takes the first Google account name and builds a credential for the Drive app-data
 * scope. If that works, the check runs on a new DriveCheckThread and the service keeps running.
 * Every other path, whether no account, a null credential or any thrown Exception or Error, goes
 * to stopCheck, which saves the Drive status in the shared app state and then stops the service.
 */
package com.dralavia.periodcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.data.AppState;
import com.dralavia.periodcalendar.utils.GoogleAccountHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.ArrayList;

public class CheckGoogleDriveService extends Service {

	private final int idleMode = 0;
	private final int activeMode = 1;

	/**
	 * Created in the constructor and tied to this service instance.
	 */
	Handler handler;
	boolean showToast = false;

	public CheckGoogleDriveService() {
		handler = new DriveCheckHandler(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		AnalyticsTracker.logServiceStart(this, "CheckGoogleDriveService");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("CheckGoogleDriveService", "start.....");
		checkAccounts();
	}

	/**
	 * Synchronized so that overlapping start requests run the account check one at a time. Each
	 * call ends either by handing off to the background thread or by calling stopCheck.
	 */
	private synchronized void checkAccounts() {
		showToast = AppSettings.isDebugMode(this);
		String[] accountNames = GoogleAccountHelper.getGoogleAccountNames(this);
		// Only the first account name is used. A null or empty array skips to the else branch,
		// which stops the service.
		if (accountNames != null && accountNames.length > 0) {
			try {
				if (showToast) {
					Toast.makeText(this, "检测账户---" + accountNames[0], Toast.LENGTH_SHORT)
							.show();
				}
				ArrayList<String> scopes = new ArrayList<String>();
				scopes.add("https://www.googleapis.com/auth/drive.appdata");
				GoogleAccountCredential credential = driveserver.DriveServer
						.credential(this, scopes);
				// With no credential there is nothing to check with, so the service stops instead
				// of starting the thread.
				if (credential != null) {
					String name = accountNames[0];
					new Thread(new DriveCheckThread(this, credential, this,
							name)).start();
				}else{
                    stopCheck();
                }
				// This return skips the stopCheck below, so after a successful hand-off the
				// service stays running while the check runs off the main thread.
				return;
			} catch (Exception e){
			    e.printStackTrace();
				AnalyticsTracker.reportException(this, "checkGoogleDrive2", e, true);
			} catch (Error er){
                er.printStackTrace();
				AnalyticsTracker.reportException(this, "checkGoogleDrive2", er, true);
			}
			stopCheck();

		}else{
			if (showToast) {
				Toast.makeText(this, "账户为空,检测结束", Toast.LENGTH_SHORT).show();
			}
			stopCheck();

		}
	}

	/**
	 * Saves the current Drive status into AppState before calling stopSelf, so code reading that
	 * shared state sees the status once this service has ended.
	 */
	final void stopCheck() {
		Log.e("CheckGoogleDriveService", "stop.....");
		AppState.getInstance().driveStatus = GoogleDriveHelper.getInstance().getStatus(this);
		stopSelf();
	}
}
