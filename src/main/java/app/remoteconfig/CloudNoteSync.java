// Cloud sync bookkeeping of notes: saved notes mark a change, deleted notes leave a tombstone that the next cloud.db write sends as a record with a negative update time.
package app.remoteconfig;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.db.model.NoteRecord;

public class CloudNoteSync {

    public static void syncNote(Context context, NoteCompat note) {
        CloudSyncStore.markChanged(context, "note");
    }

    public static void deleteNote(Context context, NoteCompat note) {
        CloudSyncStore.addTombstone(context, "note", note.cloudUid != -1 ? note.cloudUid : note.getUid(), note.getDate());
    }

    public static ArrayList<NoteRecord> getNoteRecords(Context context) {
        ArrayList<NoteRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.tombstoneList(context, "note")) {
            NoteRecord r = new NoteRecord();
            r.uid = o.optInt("uid");
            r.date = CloudSyncStore.dayKey(o.optLong("date"));
            r.updateTime = -o.optLong("deleted");
            out.add(r);
        }
        return out;
    }

    public static void markNotesSynced(Context context, List<NoteCompat> notes) {
        CloudSyncStore.markSynced(context, "note");
    }

    public static void clearSyncState(Context context) {
        CloudSyncStore.clear(context, "note");
    }
}
