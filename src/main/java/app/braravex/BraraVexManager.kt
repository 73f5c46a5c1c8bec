/*
 * Applies pill intake records that arrive as a Wearable DataMapItem to the locally stored per-day
 * notes, pill records and pill record cache. handleDataMapItem checks the payload's data version,
 * then either starts applyRemoteRecords on a new thread or calls AppRefreshHelper.sendPillData.
 * applyRemoteRecords compares each day's stored pill list and frequency flags with the received
 * ones. It routes each difference to markTaken or markNotTaken, which edit the shared NoteCompat
 * and save it. The whole merge runs under MergeLock.INSTANCE.syncKey, and afterwards listeners are
 * notified, PillCache is refreshed and pill data is sent with a flag.
 */
package app.braravex

import android.content.Context
import android.text.TextUtils
import app.cache.PillCache
import app.data.AppRefreshHelper
import app.data.PillData
import app.pill.PillRecordCache
import com.google.android.gms.wearable.DataMapItem
import com.dralavia.periodcalendar.model_compat.NoteCompat
import com.dralavia.periodcalendar.pill.Pill
import com.dralavia.periodcalendar.pill.PillRecord
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.remoteconfig.AppSettings
import app.remoteconfig.SettingsUtils
import app.core.DateUtils

class BraraVexManager : ObservableMerger() {
    /**
     * applyRemoteRecords casts every registered listener to this type, so each listener must
     * implement it; onSyncComplete fires once per payload, after all days are merged and before
     * the cache refresh.
     */
    interface SyncCallback : ObservableMerger.MergeListener {
        fun onSyncComplete()
    }

    /**
     * The lock on this manager covers only the version check; the merge runs on its own thread and
     * is serialized by MergeLock instead.
     */
    @Synchronized
    fun handleDataMapItem(context: Context, item: DataMapItem) {
        if (item.dataMap.containsKey("data_version") && item.dataMap.containsKey("pill_record")) {

            val version = item.dataMap.getLong("data_version")
            // Records are applied only when the sender's data version equals the locally stored
            // pill data version; on a mismatch the received records are dropped and local pill
            // data is sent out instead.
            if (AppSettings.getPillDataVersion(context) == version) {
                val json = item.dataMap.getString("pill_record")
                // A null or empty record string starts no thread.
                if (!TextUtils.isEmpty(json)) {
                    Thread { applyRemoteRecords(json!!, context) }.start()
                }
            } else {
                AppRefreshHelper.sendPillData(context)
            }
        }
    }

    // Compares the stored notes with the received records and applies the differences
    fun applyRemoteRecords(json: String, context: Context) {
        // Everything below, including listener notification and the outbound send, holds this
        // lock, so overlapping payloads are merged one after another.
        val lock = MergeLock.INSTANCE.syncKey
        synchronized(lock) {

            // Top-level keys are day timestamps as decimal strings, and each value holds a
            // "todayRecords" array string and a "frequencyTaken" object string; a non-numeric key
            // makes parseLong throw NumberFormatException.
            val timestampRecords = JSONObject(json)

            for (key in timestampRecords.keys()) {

                val timestamp: Long = java.lang.Long.parseLong(key)

                // A day with no stored note gets a fresh NoteCompat stamped with the timestamp and
                // the current uid; it is persisted only if a later mark call saves it.
                var note: NoteCompat? =
                    DateUtils.noteDao.getNoteAt(context, timestamp)
                if (note == null) {
                    note = NoteCompat()
                    note.date = timestamp
                    note.uid = SettingsUtils.getUid(context)
                }

                // Previous pills are keyed by id, so a duplicate id in pillJson keeps its last
                // entry.
                val prevRecords: MutableMap<Long, PillData.PillRecord2> =
                    HashMap<Long, PillData.PillRecord2>()
                if (!TextUtils.isEmpty(note.pillJson)) {
                    val jsonArray = JSONArray(note.pillJson)
                    for (i in 0 until jsonArray.length()) {
                        val pillJson = jsonArray[i] as JSONObject
                        val pillRecord = PillData.PillRecord2(pillJson.toString())
                        prevRecords[pillRecord.id] = pillRecord
                    }
                }

                // Stored flags are keyed by pill name, each a JSON array string such as
                // ["1","0","0","0","0"]; this snapshot is taken before any mark call rewrites
                // note.frequencyTaken.
                val prevFrequences: MutableMap<String, String> =
                    HashMap<String, String>()
                if (!TextUtils.isEmpty(note.frequencyTaken)) {
                    val frequencyObject = JSONObject(note.frequencyTaken)
                    for (k in frequencyObject.keys()) {
                        val frequencyJson = frequencyObject.optString(k)
                        prevFrequences[k] = frequencyJson
                    }
                }

                val newRecords: MutableMap<Long, PillData.PillRecord2> =
                    HashMap<Long, PillData.PillRecord2>()
                val dayObject = JSONObject(timestampRecords[key].toString())
                // getString throws JSONException when "todayRecords" or "frequencyTaken" is
                // missing, which aborts the remaining days.
                val todayRecordsJson = dayObject.getString("todayRecords")
                if (!TextUtils.isEmpty(todayRecordsJson)) {
                    val todayRecords = JSONArray(todayRecordsJson)
                    for (i in 0 until todayRecords.length()) {
                        val recordJson = todayRecords[i] as JSONObject
                        val record = PillData.PillRecord2(recordJson.toString())
                        newRecords[record.id] = record
                    }
                }

                val newFrequences: MutableMap<String, String> =
                    HashMap<String, String>()
                val freqJson = dayObject.getString("frequencyTaken")
                if (!TextUtils.isEmpty(freqJson)) {
                    val freqJsonObj = JSONObject(freqJson)
                    for (k in freqJsonObj.keys()) {
                        val freqTaken = freqJsonObj.optString(k)
                        newFrequences[k] = freqTaken
                    }
                }

                // A pill present before and now matters only for pillType 1, where all five slots
                // are compared; e.g. stored ["1","0","0","0","0"] against received
                // ["0","0","1","0","0"] gives markNotTaken for slot 0 and markTaken for slot 2. A
                // pill missing from the received list goes to markNotTaken with slot 0.
                for (pillId in prevRecords.keys) {
                    val prevPill = prevRecords[pillId]

                    if (newRecords.containsKey(pillId)) {
                        if (prevPill!!.pillType == 1) {
                            val frequenceTaken = booleanArrayOf(false, false, false, false, false)
                            if (prevFrequences.containsKey(prevPill.pillName)) {
                                val frequence = prevFrequences[prevPill.pillName]
                                val flags = JSONArray(frequence)
                                // More than five flags would overrun the five-slot array; getInt
                                // also accepts the "1"/"0" strings written by booleansToJson.
                                for (i in 0 until flags.length()) {
                                    frequenceTaken[i] = (flags.getInt(i) == 1)
                                }
                            }
                            val newFrequenceTaken = booleanArrayOf(false, false, false, false, false)
                            if (newFrequences.containsKey(prevPill.pillName)) {
                                val frequence = newFrequences[prevPill.pillName]
                                val flags = JSONArray(frequence)
                                for (i in 0 until flags.length()) {
                                    newFrequenceTaken[i] = (flags.getInt(i) == 1)
                                }
                            }
                            for (i in 0..4) {
                                if (frequenceTaken[i] != newFrequenceTaken[i]) {
                                    if (newFrequenceTaken[i]) {
                                        markTaken(context, note, prevPill, i)
                                    } else {
                                        markNotTaken(context, note, prevPill, i)
                                    }
                                }
                            }
                        }
                    } else {
                        markNotTaken(context, note, prevPill!!, 0)
                    }
                }
                // Pills that appear only in the received list are added: pillType 1 once per set
                // slot, any other type once with position -1.
                for (pillId in newRecords.keys) {
                    val pillRecord = newRecords[pillId]
                    if (!prevRecords.containsKey(pillId)) {
                        if (pillRecord!!.pillType == 1) {
                            val frequenceTaken = booleanArrayOf(false, false, false, false, false)
                            if (newFrequences.containsKey(pillRecord.pillName)) {
                                val frequence = newFrequences[pillRecord.pillName]
                                val array = JSONArray(frequence)
                                for (i in 0 until array.length()) {
                                    frequenceTaken[i] = (array.getInt(i) == 1)
                                }
                            }
                            for (i in 0..4) {
                                if (frequenceTaken[i]) {
                                    markTaken(context, note, pillRecord, i)
                                }
                            }
                        } else {
                            markTaken(context, note, pillRecord, -1)
                        }
                    }
                }
            }
            // Runs once after all days, so a payload with many days still gives one notification,
            // one cache refresh and one send.
            for (listener in listeners) {
                (listener as SyncCallback).onSyncComplete()
            }
            PillCache.getInstance().refresh(context, true)
            AppRefreshHelper.sendPillDataWithFlag(context, true)
        }
    }

    // position is the frequency slot that was taken, or -1 when there is none
    private fun markTaken(
        context: Context,
        note: NoteCompat,
        pillRecord: PillData.PillRecord2,
        position: Int
    ) {
        // The stored Pill's own pillType, not the record's, decides whether a PillRecord is
        // inserted. Types 5, 7, 11 and 13 first copy takeType into remindCount, type 9 keeps its
        // stored remindCount, and any other type inserts nothing.
        val pill = DateUtils.pillQuery.getPill(context, pillRecord.id, false)
        when (pill.pillType) {
            5, 7 -> {
                pill.remindCount = pillRecord.takeType
                savePillRecord(context, note, pill)
            }

            9 -> savePillRecord(context, note, pill)
            11, 13 -> {
                pill.remindCount = pillRecord.takeType
                savePillRecord(context, note, pill)
            }
        }
        pill.remindCount = 1
        // Only a received pillType 1 with a real slot touches frequencyTaken; e.g. stored
        // {"A":["1","0","0","0","0"]} with position 2 becomes {"A":["1","0","1","0","0"]}, and
        // with no stored flags it becomes {"A":["0","0","1","0","0"]}.
        if (pillRecord.pillType == 1 && position != -1) {
            val otherViewTaken = booleanArrayOf(false, false, false, false, false)
            try {
                if (!TextUtils.isEmpty(note.frequencyTaken)) {
                    try {
                        val frequenceObj = JSONObject(note.frequencyTaken)
                        if (frequenceObj.has(pillRecord.pillName)) {
                            val frequence = frequenceObj.getJSONArray(pillRecord.pillName)
                            for (i in 0 until frequence.length()) {
                                otherViewTaken[i] = (frequence.getInt(i) == 1)
                            }
                            frequenceObj.remove(pillRecord.pillName)
                        }
                        otherViewTaken[position] = true
                        frequenceObj.put(pillRecord.pillName, booleansToJson(otherViewTaken))
                        note.frequencyTaken = frequenceObj.toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    val frequenceObj = JSONObject()
                    otherViewTaken[position] = true
                    frequenceObj.put(pillRecord.pillName, booleansToJson(otherViewTaken))
                    note.frequencyTaken = frequenceObj.toString()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val records: JSONArray
        records = if (!TextUtils.isEmpty(note.pillJson)) {
            JSONArray(note.pillJson)
        } else {
            JSONArray()
        }

        // An id already listed in pillJson is not added again; a new id is appended and note.pill
        // is rebuilt as the comma-joined pill_name values, e.g. "A,B".
        var isRecordExist = false
        for (i in 0 until records.length()) {
            val obj = records[i] as JSONObject
            if (obj.optLong("id") == pillRecord.id) {
                isRecordExist = true
                break
            }
        }
        if (!isRecordExist) {
            val record = JSONObject()
            record.put("id", pillRecord.id)
            record.put("pill_name", pillRecord.pillName)
            record.put("take_type", pillRecord.takeType)
            record.put("pill_type", pillRecord.pillType)
            records.put(record)
            val pillsInName = StringBuffer()
            for (i in 0 until records.length()) {
                if (i != 0) {
                    pillsInName.append(",")
                }
                val record = records[i] as JSONObject
                pillsInName.append(record.optString("pill_name"))
            }
            note.pill = pillsInName.toString()
            note.pillJson = records.toString()
        }
        // The note is saved on every call, even when nothing in it changed.
        DateUtils.dateHelper
            .saveNote(context, DateUtils.noteDao, note)
    }

    /**
     * Inserts a PillRecord at the note's date and mirrors it in PillRecordCache only when the
     * insert reports success; type 11 with remindCount 2 is cached with the note date as insert
     * time.
     */
    private fun savePillRecord(context: Context, note: NoteCompat, pill: Pill) {
        val pillRecord = PillRecord()
        pillRecord.pillId = pill.id
        pillRecord.applyDefaultState(pill)
        pillRecord.uid = SettingsUtils.getUid(context)
        pillRecord.takeTime = note.date
        if (DateUtils.pillQuery.insertPillRecord(context, pillRecord)) {
            if (pill.pillType == 11 && pill.remindCount == 2) {
                PillRecordCache().saveRecordWithInsertTime(context, pillRecord, pill, note.date)
            } else {
                PillRecordCache().saveRecord(context, pillRecord, pill)
            }
        }
    }

    private fun markNotTaken(
        context: Context,
        note: NoteCompat,
        pillRecord: PillData.PillRecord2,
        frequencyPosition: Int
    ) {
        // Here the received record's pillType, not the stored Pill's, decides whether stored
        // PillRecords are removed, and remindCount is set to takeType first.
        val pill: Pill = DateUtils.pillQuery.getPill(context, pillRecord.id, false)
        pill.remindCount = pillRecord.takeType

        when (pillRecord.pillType) {
            5, 7, 9, 11, 13 -> {
                removePillRecords(context, note, pill)
            }

        }
        // Stays true unless another frequency slot of this pill is still taken
        var isLastFrequency = true
        if (pillRecord.pillType == 1) {
            val frequenceTaken = booleanArrayOf(false, false, false, false, false)
            try {
                val frequenceObj: JSONObject
                frequenceObj = if (TextUtils.isEmpty(note.frequencyTaken)) {
                    JSONObject()
                } else {
                    JSONObject(note.frequencyTaken)
                }
                if (frequenceObj.has(pillRecord.pillName)) {
                    val frequence = frequenceObj.getJSONArray(pillRecord.pillName)
                    // The check runs before the slot is cleared, so the slot being cleared is
                    // skipped.
                    for (i in 0 until frequence.length()) {
                        frequenceTaken[i] = (frequence.getInt(i) == 1)
                        // Example: flags ["1","1","0","0","0"] with position 0 find slot 1 still
                        // taken, so isLastFrequency becomes false; slot 0 is cleared, but the pill
                        // stays listed.
                        if (frequenceTaken[i] && i != frequencyPosition) {
                            isLastFrequency = false
                        }
                    }
                    frequenceObj.remove(pillRecord.pillName)
                }
                // A position outside 0..4 leaves every flag as read, though the array is still
                // rewritten in "1"/"0" form.
                if (frequencyPosition >= 0 && frequencyPosition < 5) {
                    frequenceTaken[frequencyPosition] = false
                }
                frequenceObj.put(pillRecord.pillName, booleansToJson(frequenceTaken))
                note.frequencyTaken = frequenceObj.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // With an empty pillJson nothing is saved, including the updated frequencyTaken.
        if (!TextUtils.isEmpty(note.pillJson)) {
            val records = JSONArray(note.pillJson)
            var removeIndex = -1
            for (i in 0 until records.length()) {
                val obj = records[i] as JSONObject
                if (obj.optLong("id") == pillRecord.id) {
                    // For a pillType 1 pill that still has a taken slot, the loop breaks with
                    // removeIndex at -1; the same happens when the id is not found.
                    // JSONArray.remove ignores an out-of-range index, so the entry is kept.
                    removeIndex =
                        if (pillRecord.pillType != 1 || isLastFrequency) {
                            i
                        } else {
                            break
                        }
                    break
                }
            }

            records.remove(removeIndex)
            val pillsInName = StringBuffer()
            for (i in 0 until records.length()) {
                if (i != 0) {
                    pillsInName.append(",")
                }
                val record = records[i] as JSONObject
                pillsInName.append(record.optString("pill_name"))
            }
            note.pill = pillsInName.toString()
            // An emptied list is stored as an empty string instead of "[]".
            note.pillJson = records.toString().replace("[]", "")
            DateUtils.dateHelper
                .saveNote(context, DateUtils.noteDao, note)
        }
    }

    /**
     * Deletes the PillRecord for this pill at the note's date; on success the pill's cached record
     * is dropped and rebuilt from the first remaining stored record, if any. For type 11 the cache
     * uses the takeTime of the first record whose state for the pill is 2, and falls back to a
     * plain save when no record has that state.
     */
    private fun removePillRecords(context: Context, note: NoteCompat, pill: Pill) {
        val pillRecord = PillRecord()
        pillRecord.pillId = pill.id
        pillRecord.applyDefaultState(pill)
        pillRecord.uid = SettingsUtils.getUid(context)
        pillRecord.takeTime = note.date
        if (DateUtils.pillQuery.deletePillRecord(context, pillRecord)) {
            val pillRecordCache = PillRecordCache()
            pillRecordCache.deleteRecord(context, pill.id)

            val pillRecordList =
                DateUtils.pillQuery.getPillRecords(context, pill.id, false)
            if (pillRecordList.size > 0) {
                if (pill.pillType == 11) {
                    var taketime = -1L
                    for (record in pillRecordList) {
                        if (record.getStateForPill(pill) == 2) {
                            taketime = record.takeTime
                            break
                        }
                    }
                    if (taketime != -1L) {
                        pillRecordCache.saveRecordWithInsertTime(
                            context,
                            pillRecordList[0],
                            pill,
                            taketime
                        )
                    } else {
                        pillRecordCache.saveRecord(context, pillRecordList[0], pill)
                    }
                } else {
                    pillRecordCache.saveRecord(context, pillRecordList[0], pill)
                }
            }
        }
    }

    /**
     * Flags are written as strings, so [true,false] becomes ["1","0"]; readers rely on
     * JSONArray.getInt to turn them back into numbers.
     */
    private fun booleansToJson(booleans: BooleanArray): JSONArray {
        val array = JSONArray()
        for (`val` in booleans) {
            if (`val`) {
                array.put("1")
            } else {
                array.put("0")
            }
        }
        return array
    }

    /**
     * Lazily created singleton; the synchronized getter stops two concurrent first calls from
     * creating two instances.
     */
    companion object {
        private var sInstance: BraraVexManager? = null
        val instance: BraraVexManager
            @Synchronized get() {
                if (sInstance == null) {
                    sInstance = BraraVexManager()
                }
                return sInstance!!
            }
    }
}
