/*
 * Builds the display text for pills on a calendar note, with the wording chosen by the pill type
 * number. describePill gives one pill's text for a date: usually the PillScheduler status text,
 * then a labelled line with the take time of the record from getPillRecord. That line shows the
 * today string when the take time equals the date. describePills joins per-pill blocks for the
 * note's own date, using the take action that findActionType finds in the note for each pill. Pill
 * types not handled add nothing. Each call makes its own PillScheduler, so calls share no state.
 */
package app.pill;

import android.content.Context;
import android.text.TextUtils;

import app.core.DateUtils;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillTakeAction;

import java.util.ArrayList;
import java.util.Locale;

public class PillNoteFormatter {

    /**
     * The take time is matched against date by exact equality, so both must use the same day value
     * for the today string to appear. noteCompat may be null: findActionType then gives 0, and
     * getPillRecord receives false.
     */
    public static String describePill(Context context, Pill pill, NoteCompat noteCompat, long date) {
        StringBuffer buffer = new StringBuffer();
        PillScheduler pillScheduler = new PillScheduler();
        // The locale is used only to format record dates through DateUtils.dateHelper.formatDate.
        Locale locale = context.getResources().getConfiguration().locale;
        String statusText = "";
        // Java matches case labels whatever their order, so default is taken only for types other
        // than 3, 5, 7, 9, 11 and 13, and it returns an empty string.
        switch (pill.getPillType()) {
            default:
                return buffer.toString();
            case 3:
                // Type 3 shows only the scheduler status, with no record line.
                buffer.append(pillScheduler.getPillStatusText(context, pill, date));
                return buffer.toString();
            case 5:
                statusText = pillScheduler.getPillStatusText(context, pill, date);
                buffer.append(statusText);
                // The flag is true only when the note holds a take action with a nonzero type for
                // this pill.
                PillRecord ringRecord = pillScheduler.getPillRecord(context, pill, findActionType(noteCompat, pill.getId()) != 0);
                if (ringRecord != null) {
                    // State 2 picks the insert label and state 3 the remove label. Any other state
                    // leaves actionText empty, so the line starts with ": ".
                    int state = ringRecord.getStateForPill(pill);
                    String actionText = "";
                    if (state == 2) {
                        actionText = context.getString(R.string.insert);
                    } else if (state == 3) {
                        actionText = context.getString(R.string.remove);
                    }
                    // The newline is added only after non-empty status text, so the record line
                    // never follows a blank line. For example, with an empty status and a take
                    // time equal to date, the result is the insert label, then ": ", then the
                    // today string.
                    if (!TextUtils.isEmpty(statusText)) {
                        buffer.append("\n");
                    }
                    // An exact match uses the today string; any other take time is formatted as a
                    // date for the locale.
                    if (ringRecord.getTakeTime() == date) {
                        buffer.append(actionText + ": " + context.getString(R.string.today));
                        return buffer.toString();
                    }
                    // statusText is reused for the formatted date; the status was already appended
                    // before this point.
                    statusText = DateUtils.dateHelper.formatDate(context, ringRecord.getTakeTime(), locale);
                    buffer.append(actionText + ": " + statusText);
                    return buffer.toString();
                }
                return buffer.toString();
            case 7:
                statusText = pillScheduler.getPillStatusText(context, pill, date);
                buffer.append(statusText);
                PillRecord patchRecord = pillScheduler.getPillRecord(context, pill, findActionType(noteCompat, pill.getId()) != 0);
                // When there is no record, only the status text is returned, which may be empty.
                if (patchRecord != null) {
                    if (!TextUtils.isEmpty(statusText)) {
                        buffer.append("\n");
                    }
                    if (patchRecord.getTakeTime() == date) {
                        buffer.append(context.getString(R.string.apply_patch_time) + " " + context.getString(R.string.today));
                        return buffer.toString();
                    }
                    buffer.append(context.getString(R.string.apply_patch_time) + " " + DateUtils.dateHelper.formatDate(context, patchRecord.getTakeTime(), locale));
                    return buffer.toString();
                }
                return buffer.toString();
            case 9:
                // Type 9 skips the status text, so no separating newline is needed before the
                // next-time line.
                PillRecord injectionRecord = pillScheduler.getPillRecord(context, pill, findActionType(noteCompat, pill.getId()) != 0);
                if (injectionRecord != null) {
                    if (injectionRecord.getTakeTime() == date) {
                        buffer.append(context.getString(R.string.contraceptive_injection_next_time) + " " + context.getString(R.string.today));
                        return buffer.toString();
                    }
                    statusText = DateUtils.dateHelper.formatDate(context, injectionRecord.getTakeTime(), locale);
                    buffer.append(context.getString(R.string.contraceptive_injection_next_time) + " " + statusText);
                    return buffer.toString();
                }
                return buffer.toString();
            case 11:
                statusText = pillScheduler.getPillStatusText(context, pill, date);
                buffer.append(statusText);
                PillRecord checkRecord = pillScheduler.getPillRecord(context, pill, findActionType(noteCompat, pill.getId()) != 0);
                if (checkRecord != null) {
                    if (!TextUtils.isEmpty(statusText)) {
                        buffer.append("\n");
                    }
                    if (checkRecord.getTakeTime() == date) {
                        buffer.append(context.getString(R.string.next_check) + ": " + context.getString(R.string.today));
                        return buffer.toString();
                    }
                    statusText = DateUtils.dateHelper.formatDate(context, checkRecord.getTakeTime(), locale);
                    buffer.append(context.getString(R.string.next_check) + ": " + statusText);
                    return buffer.toString();
                }
                return buffer.toString();
            case 13:
                statusText = pillScheduler.getPillStatusText(context, pill, date);
                buffer.append(statusText);
                PillRecord insertRecord = pillScheduler.getPillRecord(context, pill, findActionType(noteCompat, pill.getId()) != 0);
                if (insertRecord != null) {
                    if (!TextUtils.isEmpty(statusText)) {
                        buffer.append("\n");
                    }
                    // The date is formatted even when the today string ends up being shown.
                    boolean isToday = insertRecord.getTakeTime() == date;
                    String dateText = DateUtils.dateHelper.formatDate(context, insertRecord.getTakeTime(), locale);
                    // For states other than 2 or 3, nothing follows, so the result can end with
                    // the newline added above.
                    if (insertRecord.getStateForPill(pill) == 2) {
                        buffer.append(context.getString(R.string.insert) + ": " + (isToday ? context.getString(R.string.today) : dateText));
                    } else if (insertRecord.getStateForPill(pill) == 3) {
                        buffer.append(context.getString(R.string.remove) + ": " + (isToday ? context.getString(R.string.today) : dateText));
                    }
                }
                return buffer.toString();
        }
    }

    /**
     * noteCompat must not be null here, because its date is parsed before the loop. The loop
     * returns as soon as the index reaches the list size, so an empty list gives an empty string.
     */
    public static String describePills(Context context, ArrayList<Pill> pills, NoteCompat noteCompat, Locale locale, boolean showStatus) {
        StringBuilder builder = new StringBuilder();
        long date = DateUtils.dateHelper.parseDate(noteCompat.getDate());
        PillScheduler pillScheduler = new PillScheduler();
        for (int i = 0; ; i++) {
            if (i >= pills.size()) {
                return builder.toString();
            }
            Pill pill = pills.get(i);
            // A result of 0 means the note has no take action for this pill.
            int actionType = findActionType(noteCompat, pill.getId());
            switch (pill.getPillType()) {
                // Type 3 ignores both showStatus and the take action.
                case 3:
                    if (date >= pill.getStartDate()) {
                        // The name plus a trailing comma is matched as a whole entry of the note's
                        // pill names. The pill is also required to start on or before the note's
                        // date.
                        String nameKey = pill.getName() + ",";
                        if (("," + noteCompat.getPillNames()).contains("," + nameKey)) {
                            String pillStatusText = pillScheduler.getPillStatusText(context, pill, date);
                            if (!TextUtils.isEmpty(pillStatusText)) {
                                builder.append(pill.getName());
                                builder.append("\n(");
                                builder.append(pillStatusText);
                                builder.append(")\n");
                            }
                        }
                    }
                    break;
                case 5:
                    String ringStatusText = pillScheduler.getPillStatusText(context, pill, date);
                    // Actions 0 and 1 show the name and status only when showStatus is set.
                    // Actions 2 and 3 always show the name with the inserted or removed label, and
                    // add the status in brackets only when showStatus is set. For example, action
                    // 2 with status X and showStatus true gives "Name: " plus the inserted label,
                    // then "\n(X)\n".
                    if ((actionType == 0) || (actionType == 1)) {
                        if ((showStatus) && (!TextUtils.isEmpty(ringStatusText))) {
                            builder.append(pill.getName());
                            builder.append("\n(");
                            builder.append(ringStatusText);
                            builder.append(")\n");
                        }
                    } else if (actionType == 2) {
                        builder.append(pill.getName() + ": " + context.getString(R.string.inserted));
                        builder.append("\n");
                        if ((showStatus) && (!TextUtils.isEmpty(ringStatusText))) {
                            builder.append("(");
                            builder.append(ringStatusText);
                            builder.append(")\n");
                        }
                    } else if (actionType == 3) {
                        builder.append(pill.getName() + ": " + context.getString(R.string.removed));
                        builder.append("\n");
                        if ((showStatus) && (!TextUtils.isEmpty(ringStatusText))) {
                            builder.append("(");
                            builder.append(ringStatusText);
                            builder.append(")\n");
                        }
                    } else if ((showStatus) && (!TextUtils.isEmpty(ringStatusText))) {
                        builder.append("(");
                        builder.append(ringStatusText);
                        builder.append(")\n");
                    }
                    break;
                case 7:
                    String patchStatusText = pillScheduler.getPillStatusText(context, pill, date);
                    // Type 7 appears only with showStatus and a non-empty status; the take action
                    // has no effect.
                    if ((showStatus) && (!TextUtils.isEmpty(patchStatusText))) {
                        builder.append(pill.getName());
                        builder.append("\n(");
                        builder.append(patchStatusText);
                        builder.append(")\n");
                    }
                    break;
                // Type 9 adds nothing to the combined text.
                case 9:
                    break;

                case 11:
                    // Type 11 appears only for actions 1 to 4. Action 1 shows the bare name and
                    // action 4 uses the checked label. The status is added whatever showStatus
                    // says, and each block ends with a newline so that pill blocks stay separate.
                    if ((actionType == 1) || (actionType == 2) || (actionType == 3) || (actionType == 4)) {
                        if (actionType == 1) {
                            builder.append(pill.getName());
                        } else if (actionType == 2) {
                            builder.append(pill.getName() + ": " + context.getString(R.string.inserted));
                        } else if (actionType == 3) {
                            builder.append(pill.getName() + ": " + context.getString(R.string.removed));
                        } else {
                            builder.append(pill.getName() + ": " + context.getString(R.string.string_checked));
                        }
                        String checkStatusText = pillScheduler.getPillStatusText(context, pill, date);
                        if (!TextUtils.isEmpty(checkStatusText)) {
                            builder.append("\n(");
                            builder.append(checkStatusText);
                            builder.append(")");
                        }
                        builder.append("\n");
                    }
                    break;
                case 13:
                    // Type 13 ignores showStatus. Action 2 shows the inserted label and the
                    // status. Action 3 shows the removed label without any status. Every other
                    // action adds nothing.
                    if (actionType == 2) {
                        builder.append(pill.getName() + ": " + context.getString(R.string.inserted));
                        String insertStatusText = pillScheduler.getPillStatusText(context, pill, date);
                        if (!TextUtils.isEmpty(insertStatusText)) {
                            builder.append("\n(");
                            builder.append(insertStatusText);
                            builder.append(")");
                        }
                        builder.append("\n");
                    } else if (actionType == 3) {
                        builder.append(pill.getName() + ": " + context.getString(R.string.removed));
                        builder.append("\n");
                    }
                    break;
            }
        }
    }

    /**
     * Returns the takeType of the first take action whose pillId equals pillId. A null note
     * or no match gives 0, which callers treat as no action.
     */
    private static int findActionType(NoteCompat note, long pillId) {
        if (note == null) {
            return 0;
        }
        for (PillTakeAction pillTakeAction : note.getPillTakeActions()) {
            if (pillTakeAction.pillId == pillId) {
                return pillTakeAction.takeType;
            }
        }
        return 0;
    }
}
