/*
 * Syncs pill intake into daily notes and a PillRecordCache. updatePillRecords loads pills of types
 * 11 and 10 with their records. It writes each record's take state into the pill JSON of the note
 * for that record's day and user, and saves the current user's records to the cache.
 * scheduleForRecords saves the first matching record from a given list for each pill of types 9, 7
 * and 5.
 */
package app.backup2;

import android.content.Context;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;

import app.core.DateUtils;
import app.pill.PillRecordCache;
import app.remoteconfig.SettingsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillReminderHelper {
	public void updatePillRecords(Context context) {
		try {
			ArrayList<Long> takenPillIdList = new ArrayList<>();
			HashMap<Long, Pill> pillMap = new HashMap<>();
			ArrayList<Pill> pillList = DateUtils.pillQuery.getPillsByTypes(
					context, new int[]{11, 10}, true);
			// A null or empty pill list leaves nothing to sync.
			if(pillList == null || pillList.size() <= 0) {
				return;
			}

			for(Pill pill : pillList) {
				takenPillIdList.add(pill.getId());
				pillMap.put(pill.getId(), pill);
			}

			PillRecordCache pillRecordCache = new PillRecordCache();
			ArrayList<PillRecord> recordList = DateUtils.pillQuery.getRecordsForPills(context, takenPillIdList, true);
			Iterator<PillRecord> recordIterator = recordList.iterator();

			while(recordIterator.hasNext()) {
				PillRecord courseRecord = recordIterator.next();

				// Each record has its own try, so a failure on one record skips only that record.
				try {
					Pill pill = (Pill)pillMap.get(courseRecord.getPillId());
					NoteCompat note = DateUtils.noteDao.getNoteOnDate(
							context, courseRecord.getTakeTime(), courseRecord.getUid());
					String pillTypeJson = note.getPillJson();
					JSONArray pillTypeArray;
					if(TextUtils.isEmpty(pillTypeJson)) {
						// With no stored JSON, the array starts with one entry for this pill
						// holding its id, name and take state.
						pillTypeArray = new JSONArray();
						JSONObject pillJSON = new JSONObject();
						pillJSON.put("id", courseRecord.getPillId());
						pillJSON.put("pill_name", pill.getName());
						pillJSON.put("take_type", courseRecord.getStateForPill(pill));
						pillTypeArray.put(pillJSON);
					} else {
						// Otherwise only entries whose id equals this record's pill id get the new
						// take_type, changed in place on pillTypeArray; entries for other pills
						// stay as they are.
						pillTypeArray = new JSONArray(pillTypeJson);
						JSONArray jsonArray = new JSONArray();

						for(int i = 0; i < pillTypeArray.length(); ++i) {
							JSONObject obj = pillTypeArray.getJSONObject(i);
							if(obj.getLong("id") == courseRecord.getPillId()) {
								obj.put("take_type", courseRecord.getStateForPill(pill));
							}

							jsonArray.put(obj);
						}
					}

					note.setPillJson(pillTypeArray.toString());
					DateUtils.noteDao.updateNote(context, note);
					// Only current-user records are cached. The insert time is the take time of
					// the first current-user record in recordList whose state for this pill is 2;
					// when none exists, the plain save is used.
					if(courseRecord.getUid() == SettingsUtils.getCurrentUid(context)) {
						long insertTime = -1L;
						Iterator<PillRecord> insertIterator = recordList.iterator();

						while(insertIterator.hasNext()) {
							PillRecord record = insertIterator.next();
							if(record.getUid() == SettingsUtils.getCurrentUid(context) &&
									record.getStateForPill(pillMap.get(courseRecord.getPillId())) ==
											2) {
								insertTime = record.getTakeTime();
								break;
							}
						}

						if(insertTime != -1L) {
							pillRecordCache.saveRecordWithInsertTime(
									context, courseRecord, pill, insertTime);
						} else {
							pillRecordCache.saveRecord(context, courseRecord, pill);
						}
					}
				} catch(Throwable termosal) {
					termosal.printStackTrace();
				}
			}
		} catch(Throwable termosal) {
			// A failure while loading pills or records ends the whole sync after printing the
			// trace.
			termosal.printStackTrace();
		}
	}

	public void scheduleForRecords(Context context, ArrayList<PillRecord> recordList) {
		ArrayList<Pill> pillList = DateUtils.pillQuery.getPillsByTypes(
				context, new int[]{9, 7, 5}, true);
		PillRecordCache pillRecordCache = new PillRecordCache();
		Iterator<Pill> pillIterator = pillList.iterator();

		while(pillIterator.hasNext()) {
			Pill pill = pillIterator.next();
			Iterator<PillRecord> recordIterator = recordList.iterator();

			while(recordIterator.hasNext()) {
				PillRecord record = recordIterator.next();
				// The break keeps only the first record with the pill's id; a pill with no
				// matching record is skipped.
				if(pill.getId() == record.getPillId()) {
					pillRecordCache.saveRecord(context, record, pill);
					break;
				}
			}
		}
	}
}
