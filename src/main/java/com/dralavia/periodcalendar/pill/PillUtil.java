/*
 * Derives facts about each day of a pill schedule from the pill's start date, its cycle lengths
 * and the take records returned by AppSettings.PillDao. Each check loads one pill's records, uses
 * index 0 as the latest record and the last index as the earliest, and then takes one of three
 * paths. With no records it projects cycles from the start date. After the latest record it
 * projects cycles from that record. Inside the recorded span it matches record times exactly.
 * buildPillSummary combines these answers with localized strings into the text for a note's day.
 */
package com.dralavia.periodcalendar.pill;

import android.content.Context;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.data.AppSettings;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.utils.PluralUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Has no state; each static method queries the records again on every call.
 */
public class PillUtil {

    /**
     * Appends one block per pill of type 3, 5 or 7, made of the name, a newline, the summary in
     * parentheses and a trailing newline. Other types and empty summaries add nothing. The note
     * date is normalized to day start, so every comparison below works on whole days.
     */
    public static String buildPillSummary(BaseActivity activity, ArrayList<Pill> pillList, NoteCompat noteCompat) {
        StringBuilder sbPillSummary = new StringBuilder();

        long day = AppSettings.DateUtils.toDayStart(noteCompat.getDate());

        for (int i = 0; i < pillList.size(); i++) {
            Pill pill = pillList.get(i);
            switch (pill.getPillType()) {
                // Type 3 is shown only from its start date on, and only if the note itself lists a
                // pill with the same id.
                case 3:
                    boolean isRecored = false;
                    ArrayList<Pill> pills = noteCompat.getPills(activity);
                    for (int j = 0; j < pills.size(); j++) {
                        if (pills.get(j).getPillId() == pill.getPillId()) {
                            isRecored = true;
                            break;
                        }
                    }
                    if (day >= pill.getStartDate() && isRecored) {
                        String strSummary = pill.getSummary(activity, day).trim();
                        if (!strSummary.equals("")) {
                            sbPillSummary.append(pill.getName());
                            sbPillSummary.append("\n(");
                            sbPillSummary.append(strSummary);
                            sbPillSummary.append(")");
                            sbPillSummary.append("\n");
                        }
                    }
                    break;
                case 5:
                    // Type 5 is summarized only for days that are not in the future, and its day
                    // count comes from the mark that getVRingMap stores under "last".
                    if (day <= System.currentTimeMillis()) {
                        String strSummary = "";
                        PillVRing pillVRing = new PillVRing(activity, pill);
                        Map<String, Map<Integer, Long>> vRingMap = getVRingMap(activity, pillVRing);
                        if (vRingMap.containsKey("last")) {
                            Map<Integer, Long> lastMap = vRingMap.get("last");
                            Iterator<Integer> iter = lastMap.keySet().iterator();
                            if (iter.hasNext()) {
                                int key = iter.next();
                                if (key == 1) {
                                    // The mark day counts as day 1. For example, a 1 mark on the
                                    // 1st and a day of the 3rd give 3, which is shown only while
                                    // it does not exceed continueDays.
                                    int currentActiveDays = AppSettings.DateUtils.daysBetween(lastMap.get(key), day) + 1;
                                    if (currentActiveDays > 0 && currentActiveDays <= pillVRing.getContinueDays()) {
                                        // German keeps the unit string's capitalization, and every
                                        // other language lower-cases it.
                                        String textTakePills = activity.locale.getLanguage().toLowerCase().equals("de")
                                                ? PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                                : PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                                .toLowerCase();
                                        strSummary = activity.getString(R.string.take_pill_days,
                                                currentActiveDays,
                                                pillVRing.getContinueDays(), textTakePills
                                        );
                                    }
                                } else if (key == -1) {
                                    // After a -1 mark, days 1 to breakDays are not shown, and
                                    // later days are numbered from 1 again. With 7 break days and
                                    // 21 continue days, day 10 shows 3 of 21, and nothing is shown
                                    // after day 28.
                                    int currentBreakDays = AppSettings.DateUtils.daysBetween(lastMap.get(key), day) + 1;
                                    if (currentBreakDays > pillVRing.getBreakDays() && currentBreakDays <= pillVRing.getContinueDays() + pillVRing.getBreakDays()) {
                                        String textTakePills = activity.locale.getLanguage().toLowerCase().equals("de")
                                                ? PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                                : PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                                .toLowerCase();
                                        strSummary = activity.getString(R.string.take_pill_days,
                                                currentBreakDays - pillVRing.getBreakDays(),
                                                pillVRing.getContinueDays(), textTakePills
                                        );
                                    }
                                }
                            }
                        } else if (day >= pill.getStartDate()) {
                            // Without a mark, days cycle from the start date over continueDays
                            // plus breakDays. With 21+7, the 30th day gives 30 % 28 = 2. A
                            // remainder of 0, on days 28, 56 and so on, also passes the check and
                            // shows 0.
                            int currentActiveTime = AppSettings.DateUtils.daysBetween(pill.getStartDate(), day) + 1;
                            if (currentActiveTime > 0) {
                                int currentActiveDays = currentActiveTime % (pillVRing.getContinueDays() + pillVRing.getBreakDays());
                                if (currentActiveDays <= pillVRing.getContinueDays()) {
                                    String textTakePills = activity.locale.getLanguage().toLowerCase().equals("de")
                                            ? PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                            : PluralUtil.getDaysUnit(pillVRing.getContinueDays(), activity)
                                            .toLowerCase();
                                    strSummary = activity.getString(R.string.take_pill_days,
                                            currentActiveDays,
                                            pillVRing.getContinueDays(), textTakePills
                                    );
                                }
                            }
                        }

                        if (!strSummary.equals("")) {
                            sbPillSummary.append(pill.getName());
                            sbPillSummary.append("\n(");
                            sbPillSummary.append(strSummary);
                            sbPillSummary.append(")");
                            sbPillSummary.append("\n");
                        }
                    }
                    break;
                case 7:
                    // Type 7 is shown for any day that is not in the future and has a non-empty
                    // summary; getSummary is called once for the check and again for the text.
                    if (day <= System.currentTimeMillis() && !pill.getSummary(activity, day).equals("")) {
                        sbPillSummary.append(pill.getName());
                        sbPillSummary.append("\n(");
                        sbPillSummary.append(pill.getSummary(activity, day));
                        sbPillSummary.append(")");
                        sbPillSummary.append("\n");
                    }
                    break;
                default:
                    break;
            }
        }

        return sbPillSummary.toString();
    }

    /**
     * currentDate is compared with == against start dates and record times, so it has to be in the
     * same day-start form as they are stored in. getWeek is the interval length; a unit of 0
     * counts it in weeks, shown by the multiplication by 7, and any other unit counts calendar
     * months.
     */
    public static boolean isInjectionDay(Context context, PillInjection pillInjection, long currentDate) {
        boolean isInjectionDay = false;
        ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pillInjection.getPill().getPillId(), true);
        if (listRecord.size() == 0) {
            if (currentDate >= pillInjection.getPill().getStartDate()) {
                int injectionTime = pillInjection.getWeek();
                int injectionDay;
                if (pillInjection.getUnit() == 0) {//周
                    // Millisecond difference divided by 86,400,000 and rounded half up, so a
                    // difference a few hours off a whole day maps to the nearest day. For example,
                    // 14 days with a 2-week interval gives 14 % 14 = 0, an injection day.
                    BigDecimal b = new BigDecimal(
                            (AppSettings.DateUtils.toDayStart(currentDate, 0) - pillInjection.getPill().getStartDate()) / 8.64E07);
                    injectionDay = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    if (injectionDay % (injectionTime * 7) == 0) {
                        isInjectionDay = true;
                    }
                } else {
                    // Each monthly step is computed afresh from the start date as start plus
                    // offset*interval months, not chained from the previous step, so Calendar's
                    // clamping of short months does not build up. The loop ends at the first step
                    // on or after currentDate.
                    long workDate = pillInjection.getPill().getStartDate();
                    Calendar cal = Calendar.getInstance();
                    int offset = 0;
                    if (workDate == currentDate)
                        isInjectionDay = true;
                    while (currentDate > workDate) {
                        offset++;
                        cal.setTimeInMillis(pillInjection.getPill().getStartDate());
                        cal.add(Calendar.MONTH, offset * injectionTime);
                        workDate = cal.getTimeInMillis();
                        if (workDate == currentDate)
                            isInjectionDay = true;
                    }
                }
            }
        } else {
            // Because the latest record is first, startTime is the earliest record and endTime the
            // latest.
            long startTime = listRecord.get(listRecord.size() - 1).getTakeTime();
            long endTime = listRecord.get(0).getTakeTime();
            // After the latest record, the schedule is projected from it in the same way as from
            // the start date when there are no records.
            if (currentDate > endTime) {
                int injectionTime = pillInjection.getWeek();
                int injectionDay;
                if (pillInjection.getUnit() == 0) {//周
                    BigDecimal b = new BigDecimal(
                            (AppSettings.DateUtils.toDayStart(currentDate, 0) - endTime) / 8.64E07);
                    injectionDay = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    if (injectionDay % (injectionTime * 7) == 0) {
                        isInjectionDay = true;
                    }
                } else {
                    Calendar cal = Calendar.getInstance();
                    int offset = 0;
                    long workDate = endTime;
                    while (currentDate > workDate) {
                        offset++;
                        cal.setTimeInMillis(endTime);
                        cal.add(Calendar.MONTH, offset * injectionTime);
                        workDate = cal.getTimeInMillis();
                        if (workDate == currentDate)
                            isInjectionDay = true;
                    }
                }
            } else if (currentDate >= startTime) {
                for (int i = 0; i < listRecord.size(); i++) {
                    if (currentDate == listRecord.get(i).getTakeTime()) {
                        isInjectionDay = true;
                        break;
                    }
                }
            }
        }
        return isInjectionDay;
    }

    /**
     * A cycle has three changes 7 days apart, on cycle days 0, 7 and 14, followed by getBreakDays
     * days off, so it lasts 21 + breakDays days.
     */
    public static boolean isPatchDay(Context context, PillPatch pillPatch, long currentDate) {
        boolean isPatchDay = false;
        ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pillPatch.getPill().getPillId(), true);
        if (listRecord.size() == 0) {
            if (currentDate >= pillPatch.getPill().getStartDate()) {
                int patchDay = new BigDecimal((AppSettings.DateUtils.toDayStart(currentDate, 0) - pillPatch.getPill()
                        .getStartDate()) / 8.64E07).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                // With 7 break days the cycle is 28 days: day 35 gives 7, a change day, and day 21
                // gives 21, which falls in the break.
                patchDay = patchDay % (pillPatch.getBreakDays() + 21);
                if (patchDay < 21 && patchDay % 7 == 0)
                    isPatchDay = true;
            }
        } else {
            // Rebuilds the expected change dates from the records, oldest first. fillTime counts
            // the changes placed so far in the current cycle, from 1 to 3. A record on or after
            // newUsingEndTime starts a new cycle, and any changes the old cycle lacks are filled
            // in at 7-day steps from the last placed date.
            ArrayList<Long> listDate = new ArrayList<Long>();
            int fillTime = 0;
            long usingEndTime = 0;
            long newUsingEndTime = 0;
            for (int i = listRecord.size() - 1; i >= 0; i--) {
                PillRecord record = listRecord.get(i);
                if (i == listRecord.size() - 1) {
                    listDate.add(record.getTakeTime());
                    usingEndTime = AppSettings.DateUtils.addDays(record.getTakeTime(), 14);
                    newUsingEndTime = AppSettings.DateUtils.addDays(record.getTakeTime(), 21 + pillPatch.getBreakDays());
                    fillTime = 1;
                } else {
                    // With 7 break days, a first record on day 0 sets newUsingEndTime to day 28. A
                    // next record on day 28, with fillTime 1, first adds days 7 and 14 and then
                    // day 28.
                    if (record.getTakeTime() >= newUsingEndTime) {
                        long temp = listDate.get(listDate.size() - 1);
                        if (fillTime == 1) {
                            listDate.add(AppSettings.DateUtils.addDays(temp, 7));
                            listDate.add(AppSettings.DateUtils.addDays(temp, 14));
                        } else if (fillTime == 2) {
                            listDate.add(AppSettings.DateUtils.addDays(temp, 7));
                        }
                        listDate.add(record.getTakeTime());
                        usingEndTime = AppSettings.DateUtils.addDays(record.getTakeTime(), 14);
                        newUsingEndTime = AppSettings.DateUtils.addDays(record.getTakeTime(), 21 + pillPatch.getBreakDays());
                        fillTime = 1;
                    } else {
                        // Inside a cycle, a record before usingEndTime (start + 14) becomes the
                        // second change. A later record means the second change was not recorded,
                        // so it is filled in 7 days after the last date and the record is taken as
                        // the third.
                        if (fillTime == 1) {
                            if (record.getTakeTime() < usingEndTime) {
                                listDate.add(record.getTakeTime());
                                fillTime = 2;
                            } else {
                                long temp = listDate.get(listDate.size() - 1);
                                listDate.add(AppSettings.DateUtils.addDays(temp, 7));
                                listDate.add(record.getTakeTime());
                                fillTime = 3;
                            }
                        } else {
                            // With fillTime 2 or 3 the record is appended as the third change.
                            listDate.add(record.getTakeTime());
                            fillTime = 3;
                        }
                    }
                }
            }
            // endTime here holds the earliest record, the lower bound of the recorded span.
            long endTime = listRecord.get(listRecord.size() - 1).getTakeTime();
            if (currentDate > listRecord.get(0).getTakeTime()) {
                BigDecimal b = new BigDecimal(
                        (AppSettings.DateUtils.toDayStart(currentDate, 0) - listRecord.get(0).getTakeTime()) / 8.64E07);
                int patchDay = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                // (listDate.size()-1) % 3 is the position of the latest date within its cycle, and
                // adding 0, 7 or 14 measures from the cycle's start. For example, at position 1
                // and 14 days later: 14+7 = 21, which is in the break when breakDays is 7, so the
                // result is false.
                if ((listDate.size() - 1) % 3 == 2) {
                    patchDay += 14;
                    patchDay = patchDay % (21 + pillPatch.getBreakDays());
                } else if ((listDate.size() - 1) % 3 == 1) {
                    patchDay += 7;
                    patchDay = patchDay % (21 + pillPatch.getBreakDays());
                } else
                    patchDay = patchDay % (21 + pillPatch.getBreakDays());

                if (patchDay < 21 && patchDay % 7 == 0) {
                    isPatchDay = true;
                }
            } else if (currentDate >= endTime) {
                for (int i = 0; i < listDate.size(); i++) {
                    if (listDate.get(i) == currentDate) {
                        isPatchDay = true;
                        break;
                    }
                }
            }
        }
        return isPatchDay;
    }

    // "last": 最近一次标记及其日期, "next": 下一次标记及其日期
    public static Map<String, Map<Integer, Long>> getVRingMap(Context context, PillVRing pillVRing) {
        Map<String, Map<Integer, Long>> vRingMap = new HashMap<>();
        ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pillVRing.getPill().getPillId(), true);
        if (listRecord.size() == 0) {
            Map<Integer, Long> tagMap = new HashMap<>();
            tagMap.put(1, pillVRing.getPill().getStartDate());
            vRingMap.put("last", tagMap);

            Map<Integer, Long> nextMap = new HashMap<>();
            nextMap.put(-1, AppSettings.DateUtils.addDays(pillVRing.getPill().getStartDate(), pillVRing.getContinueDays()));
            vRingMap.put("next", nextMap);
        } else {
            PillRecord record = listRecord.get(0);
            if (record.getTakeState() == -1) {
                Map<Integer, Long> tagLastMap = new HashMap<>();
                tagLastMap.put(-1, record.getTakeTime());
                vRingMap.put("last", tagLastMap);

                Map<Integer, Long> tagNextMap = new HashMap<>();
                tagNextMap.put(1, AppSettings.DateUtils.addDays(record.getTakeTime(), pillVRing.getBreakDays()));
                vRingMap.put("next", tagNextMap);
            } else {
                // Any take state other than -1 is stored as a 1 mark.
                Map<Integer, Long> tagLastMap = new HashMap<>();
                tagLastMap.put(1, record.getTakeTime());
                vRingMap.put("last", tagLastMap);


                Map<Integer, Long> tagNextMap = new HashMap<>();
                tagNextMap.put(-1, AppSettings.DateUtils.addDays(record.getTakeTime(), pillVRing.getContinueDays()));
                vRingMap.put("next", tagNextMap);
            }
        }

        return vRingMap;
    }

    /**
     * Returns 1 when there are no records and for dates before the earliest record. After the
     * latest record it projects from that record, and inside the span it uses the state of the
     * record on that exact day.
     */
    public static int getVRingState(Context context, PillVRing pillVRing, long currentDate) {
        int state = 1;//无记录就是在服药
        boolean isRecored = false;
        ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pillVRing.getPill().getPillId(), true);
        if (listRecord.size() == 0) {
        } else if (currentDate > listRecord.get(0).getTakeTime()) {
            // 未来
            int futrueDay = AppSettings.DateUtils.daysBetween(listRecord.get(0).getTakeTime(), currentDate);
            if (listRecord.get(0).getTakeState() == 1) {
                // If the latest record is 1, with 21+7 days: 10 days later gives -1, and 28 or
                // more days later leaves 1. A latest record of any other state gives 1.
                if (futrueDay < pillVRing.getContinueDays() + pillVRing.getBreakDays()) {
                    state = -1;
                }
            } else {
                state = 1;
            }
        } else if (currentDate >= listRecord.get(listRecord.size() - 1).getTakeTime()) {
            for (int i = 0; i < listRecord.size(); i++) {
                if (listRecord.get(i).getTakeTime() == currentDate) {
                    state = listRecord.get(i).getTakeState();
                    isRecored = true;
                    break;
                }
            }
            // A date inside the recorded span that has no record of its own counts as -1.
            if (!isRecored) {
                state = -1;
            }
        }

        return state;
    }

    /**
     * Returns the time of the latest record with state 1, or -2 when the pill has no records. With
     * no 1 record, it takes the latest -1 minus continueDays; for example, a -1 on the 22nd with
     * 21 continue days gives the 1st. It returns -1 when neither state is found or the query
     * throws.
     */
    public static long getLastTakenTime(Context context, Pill pill) {
        long takeTime = -1, breakTime = -1;
        try {
            ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pill.getPillId(), true);
            if (listRecord.size() != 0) {
                for (PillRecord pillRecord : listRecord) {
                    if (pillRecord.getTakeState() == 1) {
                        takeTime = pillRecord.getTakeTime();
                        break;
                    } else if (pillRecord.getTakeState() == -1 && breakTime == -1) {
                        breakTime = pillRecord.getTakeTime();
                    }
                }
            } else {
                return -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (takeTime != -1) {
            return takeTime;
        } else if (breakTime != -1) {
            PillVRing pillVRing = new PillVRing(context, pill);
            return AppSettings.DateUtils.addDays(breakTime, -pillVRing.getContinueDays());
        } else {
            return -1;
        }
    }

    /**
     * 获得VRing日期类型
     */
    public static int getVRingDayType(Context context, PillVRing pillVRing, long currentDate) {
        // Returns 1 on the day a new cycle starts, and -1 on the day that is continueDays after a
        // latest record whose state is not -1. Inside the recorded span it returns the state of a
        // record on that exact day. Every other case gives 0.
        int typeId = 0;
        ArrayList<PillRecord> listRecord = AppSettings.PillDao.queryRecords(context, pillVRing.getPill().getPillId(), true);
        if (listRecord.size() == 0) {
            if (currentDate >= pillVRing.getPill().getStartDate()) {
                int vringDay = new BigDecimal((AppSettings.DateUtils.toDayStart(currentDate, 0) - pillVRing.getPill()
                        .getStartDate()) / 8.64E07).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                // With no records, the start date and every multiple of continueDays + breakDays
                // after it are start days.
                vringDay = vringDay % (pillVRing.getContinueDays() + pillVRing.getBreakDays());
                if (vringDay == 0) {
                    typeId = 1;
                }
            }
        } else if (currentDate > listRecord.get(0).getTakeTime()) {
            int vringDay = AppSettings.DateUtils.daysBetween(listRecord.get(0).getTakeTime(), currentDate);
            if (listRecord.get(0).getTakeState() == -1) {
                // After a -1, the first start day is breakDays later and then repeats every full
                // cycle. With 7 break days and a 28-day cycle, days 7 and 35 give 1.
                vringDay = vringDay - pillVRing.getBreakDays();
                if (vringDay >= 0) {
                    vringDay = vringDay % (pillVRing.getContinueDays() + pillVRing.getBreakDays());
                    if (vringDay == 0) {
                        typeId = 1;
                    }
                }
            } else {
                // After any other state, the day continueDays later is the -1 day, and every
                // multiple of the cycle is a start day. With 21+7, day 21 gives -1 and day 28
                // gives 1.
                if (vringDay == pillVRing.getContinueDays()) {
                    typeId = -1;
                } else {
                    vringDay = vringDay % (pillVRing.getContinueDays() + pillVRing.getBreakDays());
                    if (vringDay == 0) {
                        typeId = 1;
                    }
                }
            }
        } else if (currentDate >= listRecord.get(listRecord.size() - 1).getTakeTime()) {
            for (int i = 0; i < listRecord.size(); i++) {
                if (currentDate == listRecord.get(i).getTakeTime()) {
                    return listRecord.get(i).getTakeState();
                }
            }

        }
        return typeId;
    }
}
