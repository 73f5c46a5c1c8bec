/*
 * Gates breadcrumb logging and exception reporting to Firebase Crashlytics on values read once
 * from RemoteAdConfig and cached in the shared instance. log2 sends messages and recordException2
 * sends throwables. Both require the cached level to be zero or above, which is what
 * isFirebaseReady checks.
 */
package app.log;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.remoteconfig.RemoteAdConfig;

public class CrashReporter {

	public static CrashReporter instance;
	
	/**
	 * -2 marks the level as not yet read, and -1 marks the two flags below as unread; after the
	 * first read, 1 or 0 holds each flag's cached answer.
	 */
	private int logLevel = -2;
	
	private int recordEnabled = -1;
	
	private int logEnabled = -1;
	
	public static CrashReporter getInstance() {
		if(instance == null)
		{
			instance = new CrashReporter();
		}
		
		return instance;
	}
	
	public int getLogLevel(Context act) {
		if(logLevel == -2) // 带初始化
		{
			logLevel = RemoteAdConfig.getUseC(act);
		}
		
		return logLevel;
	}
	
	public boolean isLogEnabled(Context act) {
		if(logEnabled == -1)
		{
			logEnabled = RemoteAdConfig.isCrashLogEnabled(act) ? 1 : 0;
		}
		return logEnabled == 1;		
	}
	
	public boolean isRecordEnabled(Context act) {
		if(recordEnabled == -1)
		{
			recordEnabled = RemoteAdConfig.isNonCrash(act) ? 1 : 0;
		}
		return recordEnabled == 1;
	}
	
	
	public boolean isFirebaseReady(Context act)
	{
		if(getLogLevel(act) >= 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Drops null or empty messages, and prints any exception instead of throwing it.
	 */
	public void log2(Context act, String id) {
		try {
			if(id == null || id.equals(""))
			{
				return;
			}
			if(!isLogEnabled(act))
			{
				return;
			}
			if(isFirebaseReady(act))
			{
				FirebaseCrashlytics.getInstance().log(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** The name most screens call; same report as recordException2. */
	public void recordException(Context act, Throwable e) {
		recordException2(act, e);
	}

	// report for remote server
	public void recordException2(Context act, Throwable e) {
		// The trace is printed even when reporting is off. Nothing is sent without a context, with
		// recording disabled, or with a negative level. A Throwable raised by Crashlytics itself
		// is caught and printed.
		try {
			if(e != null)
			{
				e.printStackTrace();
			}
			
			if(act == null || e == null)
			{
				return;
			}
			if(!isRecordEnabled(act))
			{
				return;
			}
			if(!isFirebaseReady(act))
			{
				return;
			}
			
			try
			{
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Names under which the data layer reports caught exceptions.
	public void report(Context act, Throwable e) {
		recordException2(act, e);
	}

	public void reportException(Context act, Throwable e) {
		recordException2(act, e);
	}

	public void logException(Context act, Throwable e) {
		recordException2(act, e);
	}
}
