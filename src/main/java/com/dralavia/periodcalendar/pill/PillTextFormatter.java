/*
 * Builds the plain text shown for contraceptive items from a note's recorded take actions and the
 * tips and records that PillTipHelper supplies. formatPills walks a list of pills against one note
 * and returns one text block per pill that has something to show. formatPill describes a single
 * pill for a given day, combining its tip with the date of a record from PillTipHelper.getRecord.
 * Each call creates its own PillTipHelper, so calls share no state and can be made in any order.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Has only static methods and no fields.
 */
public class PillTextFormatter {

    /**
     * Appends one block per pill in list order, each block ending with a newline, and returns an
     * empty string for an empty list or when no pill qualifies. Pill types other than 3, 5, 7 and
     * 11 add nothing.
     */
    public static String formatPills(Context context, ArrayList<Pill> mArrPill,
                                     NoteCompat note, Locale locale, boolean showTip) {
        StringBuilder sb = new StringBuilder();
        // The note's date goes through getDayStart before it is compared with the pill's start
        // date and passed to getPillTip.
        long noteDate = AppSettings.DateUtils.getDayStart(note.getDate());
        long today = AppSettings.DateUtils.getToday();
        PillTipHelper helper = new PillTipHelper();
        for (int i = 0; i < mArrPill.size(); i++) {
        	Pill pillItem = mArrPill.get(i);
            int action = 0; // stays 0 when the note has no action for this pill
            long pillId = pillItem.getId();
            // The first action whose pillId matches wins, and later entries for the same pill are
            // ignored. For example, actions (pill 4, type 2) then (pill 4, type 3) give action 2
            // for pill 4.
            for (PillTakeAction pillTakeAction : note.getPillTakeActions()) {
                if (pillTakeAction.pillId == pillId) {
                    action = pillTakeAction.takeType;
                    break;
                }
            }
            switch (pillItem.getPillType()) {
                case 3:
                    // Prefixing a comma to the stored names and searching for ",name," matches
                    // whole names only. With names "A,B," the text becomes ",A,B," and contains
                    // ",B,", but a list stored as "A,B" would not match B. Unlike the other types,
                    // showTip is not checked here.
                    if (noteDate >= pillItem.getStartDate() && ("," + note.getPillNames()).contains("," + pillItem.getName() + ",")) {
                        String tip = helper.getPillTip(context, pillItem, noteDate);
                        if (!TextUtils.isEmpty(tip)) {
                            sb.append(pillItem.getName());
                            sb.append("\n(" + tip + ")\n");
                        }
                    }
                    break;
                case 5:
                    String tip = helper.getPillTip(context, pillItem, noteDate);
                    // No action (0) and action 1 are treated alike: only the tip is shown, and
                    // only when showTip is set.
                    if (action == 0 || action == 1) {
                        if (showTip && !TextUtils.isEmpty(tip)) {
                            sb.append(pillItem.getName());
                            sb.append("\n(" + tip + ")\n");
                        }
                    } else {
                        // Actions 2 and 3 write a name-and-status line. Any other value writes no
                        // status line.
                        switch (action) {
                            case 2:

                                sb.append(pillItem.getName() + ": " + context.getString(R.string.inserted));
                                sb.append("\n");
                                break;
                            case 3:
                                sb.append(pillItem.getName() + ": " + context.getString(R.string.removed));
                                sb.append("\n");
                                break;

                        }
                        // This tip has no leading newline because the status line above already
                        // ended with one.
                        if (showTip && !TextUtils.isEmpty(tip)) {

                            sb.append("(" + tip + ")\n");
                        }
                    }
                    break;
                case 7:
                    // Type 7 ignores the note's action entirely.
                    String ring_tip = helper.getPillTip(context, pillItem, noteDate);
                    if (showTip && !TextUtils.isEmpty(ring_tip)) {

                        sb.append(pillItem.getName());
                        sb.append("\n(" + ring_tip + ")\n");
                    }
                    break;
                case 11:
                    // Type 11 writes something only for actions 1 to 4. No action, or any other
                    // value, leaves this pill out, whatever showTip says.
                    switch (action) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            if (action == 1) {
                            	
                                sb.append(pillItem.getName());
                
                            } else if (action == 2) {
                            	
                                sb.append(pillItem.getName() + ": " + context.getString(R.string.inserted));
                            } else if (action == 3) {
                            	
                                sb.append(pillItem.getName() + ": " + context.getString(R.string.removed));
                            } else {
                            	
                                sb.append(pillItem.getName() + ": " + context.getString(R.string.string_checked));
                            }
                            // This tip is added whether or not showTip is set.
                            String tipShot = helper.getPillTip(context, pillItem, noteDate);
                            if (!TextUtils.isEmpty(tipShot)) {
                                sb.append("\n(" + tipShot + ")");
                            }
                            // Each type 11 block ends with a newline, with or without a tip.
                            sb.append("\n");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns text for one pill on the given day, or an empty string for types other than 3, 5, 7,
     * 9 and 11. Dates are formatted with the locale of the context's current configuration.
     */
    public static String formatPill(Context context, Pill pillItem, NoteCompat todayNote, long day) {
        StringBuffer sb = new StringBuffer();
        PillTipHelper helper = new PillTipHelper();
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        switch (pillItem.getPillType()) {
            case 5:

                String tip = helper.getPillTip(context, pillItem, day);
                sb.append(tip);
                int action = 0;
                long pillId = pillItem.getId();
                // As in formatPills, the first matching action decides. The lookup only checks
                // whether any action exists, which picks the boolean passed to getRecord.
                for (PillTakeAction pillTakeAction : todayNote.getPillTakeActions()) {
                    if (pillTakeAction.pillId == pillId) {
                        action = pillTakeAction.takeType;
                        break;
                    }
                }
                PillRecord record = helper.getRecord(context, pillItem, action == 0 ? false : true);
                if (record != null) {
                    String strTakeTip = "";
                    // Record state 2 gives the insert label and 3 the remove label. Any other
                    // state leaves the label empty, so the line starts with ": ".
                    switch (record.toTakeState(pillItem)) {
                        case 2:
                            strTakeTip = context.getString(R.string.insert);
                            break;
                        case 3:
                            strTakeTip = context.getString(R.string.remove);
                            break;
                        default:
                            strTakeTip = "";
                            break;
                    }
                    // The newline only separates the record line from a tip that was written, so
                    // the result never starts with a blank line.
                    if (!TextUtils.isEmpty(tip)) {
                        sb.append("\n");
                    }
                    // The == test only shows the today string when the take time is exactly the
                    // same long value as day. Any other value, earlier or later, is written as a
                    // formatted date.
                    if (record.getTakeTime() == day) {
                        sb.append(strTakeTip + ": " + context.getString(R.string.today));
                    } else {
                        sb.append(strTakeTip + ": " + AppSettings.DateUtils.formatDate(context, record.getTakeTime(), locale));
                    }
                }
                break;
            case 3:
                // Type 3 shows only its tip and does not look up a record.
                String pillTip = helper.getPillTip(context, pillItem, day);
                sb.append(pillTip);
                break;
            case 9:
                // Type 9 writes no tip, only the record line, so the result is empty when
                // getRecord returns null.
                int action2 = 0;
                long pillId2 = pillItem.getId();
                for (PillTakeAction pillTakeAction : todayNote.getPillTakeActions()) {
                    if (pillTakeAction.pillId == pillId2) {
                        action2 = pillTakeAction.takeType;
                        break;
                    }
                }
                PillRecord record2 = helper.getRecord(context, pillItem, action2 == 0 ? false : true);
                if (record2 != null) {
                    if (record2.getTakeTime() == day) {
                        sb.append(context.getString(R.string.contraceptive_injection_next_time) + " " + context.getString(R.string.today));
                    } else {
                        sb.append(context.getString(R.string.contraceptive_injection_next_time) + " " + AppSettings.DateUtils.formatDate(context, record2.getTakeTime(), locale));
                    }
                }
                break;
            case 11:
                String ringA = helper.getPillTip(context, pillItem, day);
                sb.append(ringA);

                int action3 = 0;
                long pillId3 = pillItem.getId();
                for (PillTakeAction pillTakeAction : todayNote.getPillTakeActions()) {

                    if (pillTakeAction.pillId == pillId3) {
                        action3 = pillTakeAction.takeType;
                        break;
                    }
                }
                // Here the record supplies the date for the next-check line.
                PillRecord ring = helper.getRecord(context, pillItem, action3 == 0 ? false : true);
                if (ring != null) {
                    // The same separator rule as for type 5 applies.
                    if (!TextUtils.isEmpty(ringA)) {
                        sb.append("\n");
                    }
                    if (ring.getTakeTime() == day) {
                        sb.append(context.getString(R.string.next_check) + ": " + context.getString(R.string.today));
                    } else {
                        sb.append(context.getString(R.string.next_check) + ": " + AppSettings.DateUtils.formatDate(context, ring.getTakeTime(), locale));
                    }
                }
                break;
            case 7:
                String patchB = helper.getPillTip(context, pillItem, day);
                sb.append(patchB);

                int action4 = 0;
                long pillId4 = pillItem.getId();
                for (PillTakeAction pillTakeAction : todayNote.getPillTakeActions()) {
                    if (pillTakeAction.pillId == pillId4) {
                        action4 = pillTakeAction.takeType;
                        break;
                    }
                }
                // The record's take time becomes the date in the apply-patch line that follows.
                PillRecord patch = helper.getRecord(context, pillItem, action4 == 0 ? false : true);
                if (patch != null) {
                    if (!TextUtils.isEmpty(patchB)) {
                        sb.append("\n");
                    }
                    // The same exact-match rule for today applies as in the type 5 branch.
                    if (patch.getTakeTime() == day) {
                        sb.append(context.getString(R.string.apply_patch_time) + " " + context.getString(R.string.today));
                    } else {
                        sb.append(context.getString(R.string.apply_patch_time) + " " + AppSettings.DateUtils.formatDate(context, patch.getTakeTime(), locale));
                    }
                }
                break;
        }
        return sb.toString();
    }

}
