// Cloud sync bookkeeping of notes: saved notes mark a change, deleted notes stay pending and go to the cloud copy as records with a negative update time.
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
        int uid = note.cloudUid != -1 ? note.cloudUid : note.getUid();
        CloudSyncStore.putPending(context, "note", uid, CloudSyncStore.dayKey(note.getDate()), System.currentTimeMillis());
    }

    /** A note deleted at time (ms) that the cloud copy must learn about. */
    public static void setPending(Context context, NoteRecord record, long time) {
        CloudSyncStore.putPending(context, "note", record.uid, record.date, time);
    }

    public static void removePending(Context context, NoteRecord record) {
        CloudSyncStore.removePending(context, "note", record.uid, record.date);
    }

    /** The pending deletions of the cloud user, as records with the negated deletion time. */
    public static ArrayList<NoteRecord> getPendingNotes(Context context, int cloudUid, List<NoteCompat> localNotes) {
        ArrayList<NoteRecord> out = new ArrayList<>();
        for (NoteRecord r : getNoteRecords(context)) {
            if (r.uid == cloudUid) {
                out.add(r);
            }
        }
        return out;
    }

    public static ArrayList<NoteRecord> getNoteRecords(Context context) {
        ArrayList<NoteRecord> out = new ArrayList<>();
        for (JSONObject o : CloudSyncStore.pending(context, "note")) {
            NoteRecord r = new NoteRecord();
            r.uid = o.optInt("uid");
            r.date = o.optInt("day");
            r.updateTime = -o.optLong("time");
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
