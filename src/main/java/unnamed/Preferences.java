// The note and period database as the new-UI entry screens name it (app.core.PeriodDao).
package unnamed;

import android.content.Context;

import com.dralavia.periodcalendar.model_compat.NoteCompat;

import app.core.PeriodDao;

import java.util.ArrayList;

public class Preferences extends PeriodDao {

    /** The accounts in dbPath ("" for the app database); the database kind is chosen by the path. */
    public java.util.ArrayList<com.dralavia.periodcalendar.model_compat.UserCompat> getUsers(Context context, String dbPath, boolean createNew,
            com.dralavia.periodcalendar.data.DatabaseUtils.DatabaseType type) {
        return queryUsers(context, dbPath, createNew);
    }


    /** The note of the day, or null; with create an empty note of that day is returned instead of null. */
    public NoteCompat findNote(Context context, long day, boolean create) {
        NoteCompat note = getNoteAt(context, day);
        if (note == null && create) {
            note = new NoteCompat();
            note.setDate(day);
        }
        return note;
    }

    /** The user record with the id, or null. */
    public com.dralavia.periodcalendar.model_compat.UserCompat getUser(int id, Context context, boolean create) {
        return getUserById(context, id);
    }

    /** Writes the values into the user record with the id; true when saved. */
    public boolean updateUser(Context context, android.content.ContentValues values, int id, boolean backup, boolean notify) {
        return updateUser(context, values, id, backup);
    }

    /** The intimacy figures of the stats range: {days with a period record, days with intimacy} (auto widens an empty range). */
    public ArrayList<Integer> queryList(Object database, Context context, boolean auto) {
        return getPeriodStats(context, auto);
    }

    /** The intimacy frequency pair of the cycle range (getAverageCycleStats). */
    public ArrayList<Integer> queryPair(Context context) {
        return getAverageCycleStats(context);
    }
}
