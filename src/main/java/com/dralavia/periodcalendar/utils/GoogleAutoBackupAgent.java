/*
 * Registers two helpers with the platform's key/value backup: one for three shared preference
 * files and one for two database files. Each helper is filed under its own key, and a restore
 * looks the data up by the same key.
 */
package com.dralavia.periodcalendar.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class GoogleAutoBackupAgent extends BackupAgentHelper {
	final String spDataKey = "sp_data";
	final String dbDataKey = "db_data";
	final String globalPrefsName = "Global";
	final String pcPrefsName = "PC";
	final String serverConfigPrefsName = "ServerConfig";
	/**
	 * FileBackupHelper resolves names relative to the app's files directory, so "../databases/"
	 * reaches the sibling database folder.
	 */
	final String pcDbPath = "../databases/PC.db";
	final String pcPillDbPath = "../databases/PC_PILL.db";
	@Override
	public void onCreate(){
		super.onCreate();
		SharedPreferencesBackupHelper spHelper = new SharedPreferencesBackupHelper(
				this, globalPrefsName, pcPrefsName, serverConfigPrefsName);
		FileBackupHelper fileHelper = new FileBackupHelper(
				this, pcDbPath, pcPillDbPath);
		addHelper(spDataKey, spHelper);
		addHelper(dbDataKey, fileHelper);
	}
}
