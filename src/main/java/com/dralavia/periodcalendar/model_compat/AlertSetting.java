/*
 * Holds one reminder's sound choice: whether to ring, a ringtone URI string, a file path, a
 * display name and whether to vibrate, saved with toJsonString and restored by the String
 * constructor under the keys isRing, ringUrl, isVibrate, ringPath and ringName. New or blank
 * settings start from the system default notification sound with vibration on. getRingtoneTitle
 * and getRingUri turn the stored strings into a title or a playable Uri, report any Exception or
 * Error to CrashReporter, and fall back to the silent label or a default. The later methods are
 * alternate names that read and write the same fields.
 */
package com.dralavia.periodcalendar.model_compat;

import app.log.CrashReporter;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.dralavia.periodcalendar.R;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertSetting implements Serializable {

	/**
	 * Starts on, so a setting whose JSON fails to parse still rings, while vibrate stays false in
	 * that case.
	 */
	private boolean ring = true;
	private boolean vibrate;
	private String ringUrl = "";
	private String ringPath = "";
	/** Title of the chosen ringtone as the older reminder pages show it (key ringName). */
	private String ringName = "";

	/**
	 * With isAdd true, ringUrl gets the system default notification sound when one exists. In
	 * every case vibrate is switched on, and ringPath and ringName stay empty.
	 */
	public AlertSetting(boolean isAdd) {
		if (isAdd) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri != null) {
				setRing(true);
				setRingUrl(uri.toString());
			}
		}
		setVibrate(true);
	}

	/**
	 * Null or empty input gets the same defaults as a new setting. Otherwise a missing key takes
	 * its default (ring and vibrate on, texts empty). A parse error is printed and leaves the
	 * field defaults, in which vibrate is false.
	 */
	public AlertSetting(String json) {

		if (json == null || json.equals("")) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			if (uri != null) {
				setRing(true);
				setRingUrl(uri.toString());
			}

			setVibrate(true);

		} else {
			try {
				JSONObject object = new JSONObject(json);
				setRing(object.optBoolean("isRing", true));
				setRingUrl(object.optString("ringUrl", ""));
				setVibrate(object.optBoolean("isVibrate", true));
				setRingPath(object.optString("ringPath", ""));
				ringName = object.optString("ringName", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ringUrl decides first. A URL the RingtoneManager resolves gives that ringtone's own title;
	 * one it cannot resolve falls back to the file name at ringPath, then to the silent string. An
	 * empty ringUrl reads as silent even when ringPath is set. Any Exception or Error is reported
	 * to CrashReporter and also yields silent.
	 */
	public String getRingtoneTitle(Context context) {

		String alertTitle = "";
		try {
			if (ringUrl != null && !ringUrl.equals("")) {
				Ringtone r = RingtoneManager.getRingtone(context, Uri.parse(ringUrl));
				if (r != null) {
					alertTitle = r.getTitle(context);
				} else {
					File file = new File(ringPath);
					if (file.exists()) {
						alertTitle = file.getName();
					} else {
						alertTitle = context.getString(R.string.silent);
					}
				}
			} else {
				alertTitle = context.getString(R.string.silent);
			}
		} catch (Exception e) {
			alertTitle = context.getString(R.string.silent);
			CrashReporter.getInstance().recordException(context,e);
		} catch (Error e) {
			alertTitle = context.getString(R.string.silent);
			CrashReporter.getInstance().recordException(context,e);
		}
		return alertTitle;
	}

	public String getRingPath() {
		return ringPath + "";
	}

	public String getRingUrl() {
		return ringUrl + "";
	}

	/**
	 * Here ringPath wins over ringUrl, unlike the title lookup. An existing file gives a file Uri,
	 * and a path whose file is gone gives the default notification sound rather than ringUrl. With
	 * both empty the result is null. The ring flag is not consulted, so callers check getRing
	 * themselves.
	 */
	public Uri getRingUri(Context context) {
		try {
			if (ringPath != null && !ringPath.equals("")) {
				File file = new File(ringPath);
				if (file.exists()) {
					return Uri.fromFile(file);
				} else {
					return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
			}

			if (ringUrl != null && !ringUrl.equals("")) {
				return Uri.parse(ringUrl);
			}
			return null;
		} catch (Exception e) {
			CrashReporter.getInstance().recordException(context,e);
		} catch (Error e) {
			CrashReporter.getInstance().recordException(context,e);
		}

		// on failure fall back to the default notification sound
		try {
			// Reached only when the lookup above threw; null comes back if this lookup fails as
			// well.
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} catch (Exception e) {
			CrashReporter.getInstance().recordException(context,e);
		} catch (Error e) {
			CrashReporter.getInstance().recordException(context,e);
		}
		return null;
	}

	public boolean getRing() {
		return ring;
	}

	public boolean getVibrate() {
		return vibrate;
	}

	public void setRing(boolean ring) {
		this.ring = ring;
	}

	public void setRingPath(String ringPath) {
		this.ringPath = ringPath;
	}

	public void setRingUrl(String ringUrl) {
		this.ringUrl = ringUrl;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	/**
	 * On a JSONException the result is an empty string, which the String constructor treats as a
	 * brand-new setting with default sound and vibration.
	 */
	public String toJsonString() {
		String json = "";
		try {
			JSONObject object = new JSONObject();

			object.put("isRing", getRing());
			object.put("ringUrl", getRingUrl());
			object.put("isVibrate", getVibrate());
			object.put("ringPath", getRingPath());
			object.put("ringName", ringName);
			json = object.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// Names the older reminder pages (pill/notification/Notification*SetTimeActivity) use.
	public String getRingtoneName() {
		// A null ringName, as setRingtoneName(null) leaves it, reads as an empty string.
		return ringName == null ? "" : ringName;
	}

	public void setRingtoneName(String name) {
		ringName = name;
	}

	public boolean isRingtoneOn() {
		return getRing();
	}

	public void setRingtoneOn(boolean on) {
		setRing(on);
	}

	public void setRingtoneUri(String uri) {
		setRingUrl(uri);
	}

	public boolean isVibrate() {
		return getVibrate();
	}

	public boolean isVibrateOn() {
		return getVibrate();
	}

	/**
	 * Stores into ringName just like setRingtoneName; getRingtoneTitle(Context) does not read it,
	 * since that method looks the title up from ringUrl.
	 */
	public void setRingtoneTitle(String title) {
		setRingtoneName(title);
	}

	// The forms the older medicine editors (pill/notification/CommonSetActivity, IudSetActivity) use.
	public AlertSetting(android.content.Context context, boolean isAdd) {
		// The context is not used, so construction is the same as AlertSetting(isAdd).
		this(isAdd);
	}

	/**
	 * Returns the stored ringName, whereas the Context overload resolves the title from the
	 * ringtone itself.
	 */
	public String getRingtoneTitle() {
		return getRingtoneName();
	}

	public void setSoundEnabled(boolean on) {
		setRing(on);
	}

	public String getRingtoneUri() {
		return getRingUrl();
	}
}
