/*
 * Works out, for each long-acting contraceptive type, the next check-in record and the status text
 * shown for a given day. getPillRecord and getPillStatusText dispatch on the pill's type code to
 * per-type helpers. Each helper wraps the same Pill in a typed view (PillIUD, PillPatch, PillVRing
 * and so on) and looks up the latest stored record through a new PillRecordCache. That record,
 * depending on its state code, can move the cycle anchor away from the pill's own start date. The
 * helpers then either take the day count from the anchor modulo the cycle length, or step forward
 * by the set interval until today is reached, and return a new PillRecord with a state code and a
 * time, or a localized string.
 */
package app.pill;

import android.content.Context;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.pill.Pill;
import com.dralavia.periodcalendar.pill.PillBirthControl;
import com.dralavia.periodcalendar.pill.PillIUD;
import com.dralavia.periodcalendar.pill.PillImplant;
import com.dralavia.periodcalendar.pill.PillInjection;
import com.dralavia.periodcalendar.pill.PillPatch;
import com.dralavia.periodcalendar.pill.PillRecord;
import com.dralavia.periodcalendar.pill.PillVRing;

import java.util.Calendar;
import java.util.Locale;

import app.backup2.LanguageUtils;
import app.core.DateUtils;
import app.log.CrashReporter;

/**
 * 节律器打卡
 * 根据节律器信息与已打卡记录，计算当前应打卡记录及提示文本
 */
public class PillScheduler {
    /**
     * Week length used to turn week counts into days. Patch cycles are always three weeks of wear
     * (3 * daysPerWeek = 21 days) plus the pill's break days.
     */
    private final int daysPerWeek = 7;

    // 获取当前应记录
    public PillRecord getPillRecord(Context context, Pill pill, boolean hasTaken) {
        // Dispatches on the type code and passes hasTaken on as the helpers' hasRecord flag. Code
        // 3 and any code not listed return null, so callers must handle a null record.
        switch (pill.getPillType()) {
            case 3://口服短效
                return null;

            case 11://iud
                return computeIudRecord(context, pill, hasTaken);

            case 9://针剂
                return computeInjectionRecord(context, pill, hasTaken);

            case 7://贴剂
                return computePatchRecord(context, pill, hasTaken);

            case 5://环

                return computeRingRecord(context, pill, hasTaken);

            case 13://埋植
                return computeImplantRecord(context, pill, hasTaken);

        }
        return null;
    }

    // 获取提示文本
    public String getPillStatusText(Context context, Pill pill, long currentDate) {
        String text = "";
        // The locale comes from the resource configuration; its language, and for Chinese its
        // country, picks the hand-built phrasings below.
        Locale current = context.getResources().getConfiguration().locale;

        // Code 9 and any code not listed leave text as the empty string, so this method never
        // returns null from the switch itself.
        switch (pill.getPillType()) {
            case 3:
                text = getBirthControlText(context, pill, currentDate, current);
                break;

            case 11:
                text = getIudStatusText(context, pill, currentDate, current);
                break;

            case 9:
                break;

            case 7:
                text = getPatchStatusText(context, pill, currentDate, current);
                break;

            case 5:
                text = getRingStatusText(context, pill, currentDate, current);
                break;

            case 13:
                text = getImplantStatusText(context, pill, currentDate, current);
                break;
        }

        return text;
    }

    /**
     * 口服短效
     */
    private String getBirthControlText(Context context, Pill pill, long currentDate, Locale current) {
        StringBuilder text = new StringBuilder();

        PillBirthControl birthControl = new PillBirthControl(pill);
        // Both times are cut to start of day so that daysBetween counts whole calendar days.
        long startDate = DateUtils.dateHelper.startOfDay(birthControl.getStartDate());
        long nowDate = DateUtils.dateHelper.startOfDay(currentDate);

        // Before the first day, shows the start date combined with the configured hour and minute
        // instead of a cycle position.
        if( startDate > nowDate ) {//当前时间在开始服药时间之前
            text.append(context.getString(R.string.take_pill_time));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, birthControl.getHour());
            calendar.set(Calendar.MINUTE, birthControl.getMinute());
            text.append(DateUtils.dateHelper.formatDateTime(context, calendar.getTimeInMillis(), current));
        }else { //大于等于开始时间
            try {
                // Everyday pills skip this whole block, and the method then returns an empty
                // string.
                if (!birthControl.isEverydayPill()) {//不是每天服药
                    int continueDays = birthControl.getContinuePillDays();
                    int breakDays = birthControl.getBreakDays();
                    // Zero-based position in the repeating pill-plus-break cycle. Example: 21 pill
                    // days, 7 break days and 30 days since start give 30 % 28 = 2, shown as pill 3
                    // of 21.
                    int currentInterval = DateUtils.dateHelper.daysBetween(startDate, nowDate) % (continueDays + breakDays);

                    // The unit label is picked once from continueDays and is reused in the break
                    // message as well.
                    String day = LanguageUtils.getDayLabel(continueDays, context).toLowerCase();

                    if (currentInterval < continueDays) {//正在服药期间
                        // Spanish gets a fixed sentence and Russian a fixed abbreviation. Other
                        // languages use the take_pill_days resource with the localized day label.
                        if( current.getLanguage().toLowerCase().equals("es") ) {
                            text.append("Pastilla " + (currentInterval + 1) + " de " + continueDays);
                        }else if(current.getLanguage().toLowerCase().equals("ru")) {
                            text.append(context.getString(R.string.take_pill_days, currentInterval + 1, continueDays, "дн."));
                        }else {
                            text.append(context.getString(R.string.take_pill_days, currentInterval + 1, continueDays, day));
                        }
                    }else {//已经停止服药
                        // Turns the cycle position into a one-based break day. Example: with 21
                        // and 7, position 23 gives 23 - 21 + 1 = 3, shown as break day 3 of 7.
                        currentInterval = currentInterval - continueDays + 1;
                        text.append(context.getString(R.string.break_pill_tip));
                        text.append(",\n");

                        if( current.getLanguage().toLowerCase().equals("es") ) {
                            text.append("Pastilla " + currentInterval + " de " + breakDays);
                        }else if(current.getLanguage().toLowerCase().equals("ru")) {
                            text.append(context.getString(R.string.take_pill_days, currentInterval, breakDays, "дн."));
                        }else {
                            text.append(context.getString(R.string.take_pill_days, currentInterval, breakDays, day));
                        }

                    }
                }
            }catch (Exception e) {
                // Any exception, such as a zero cycle length making the modulo throw, is reported
                // here. Whatever text was already appended is still returned.
                CrashReporter.getInstance().recordException2(context, e);
            }
        }

        return text.toString();
    }

    /**
     * 贴剂
     */
    private String getPatchStatusText(Context context, Pill pill, long currentDate, Locale current) {
        // Defaults to the pill's start date; a stored record can override it below.
        long patchStartDate = pill.getStartDate();
        long nowDate = DateUtils.dateHelper.startOfDay(currentDate);

        PillRecord record = new PillRecordCache().findRecordByPill(context, pill);
        if( record != null ) {
            // A state 11 record is dated on the first patch of a cycle. States 12 and 13 are dated
            // one and two weeks after it, so they are moved back 7 or 14 days to recover the cycle
            // start. Other states keep the pill start date.
            switch (record.getStateForPill(pill)) {
                case 11:
                    patchStartDate = record.getTakeTime();
                    break;

                case 12:
                    patchStartDate = DateUtils.dateHelper.addDays(record.getTakeTime(), -daysPerWeek);
                    break;

                case 13:
                    patchStartDate = DateUtils.dateHelper.addDays(record.getTakeTime(), -daysPerWeek * 2);
                    break;
            }
        }

        // No text for days before the anchor or for any day after today.
        if( nowDate < patchStartDate || nowDate > DateUtils.dateHelper.today() ) {
            return "";
        }

        StringBuilder text = new StringBuilder();

        PillPatch patch = new PillPatch(pill);
        // The cycle is 21 wear days plus the break days. Example: with break 7, 16 days since the
        // anchor gives 16 % 28 = 16, which is week 16 / 7 + 1 = 3, day 16 % 7 + 1 = 3. Positions
        // 21 and above fall in the break, and the method then returns an empty string.
        int currentInterval = DateUtils.dateHelper.daysBetween(patchStartDate, nowDate) % (3 * daysPerWeek + patch.getBreakDays());

        if (currentInterval < 3 * daysPerWeek) {
            int week = currentInterval / daysPerWeek + 1;
            int day = currentInterval % daysPerWeek + 1;

            String strW = context.getResources().getString(R.string.contraceptive_patch).toLowerCase(current);
            if( current.getLanguage().equals("ko") ) {
                text.append("오늘은 " + day + "번째 장을 부착한 " + week + context.getResources().getString(R.string.contraceptive_patch).toLowerCase(current) + " 날입니다.");
            }else if( current.getLanguage().equals("zh") ) {
                String c = current.getCountry();
                // Prefixing "" keeps a null country from throwing. A null country then compares as
                // "null", so the traditional-character text is used.
                if(("" + c).equals("CN")) {
                    text.append("今天是避孕贴第" + week + "贴的第" + day + "天");
                }else {
                    text.append("今天是避孕貼第" + week + "貼的第" + day + "天");
                }

            }else if( current.getLanguage().equals("es") ) {
                text.append("Hoy es el día " + day + " del " + week + " " + strW);
            }else if( current.getLanguage().equals("ru") ) {
                text.append("Сегодня " + day + "дн. пластыря" + week);
            }else {
                // Other languages reuse take_pill_days with the day as the first argument and the
                // patch word plus week number as the second. trim drops the space left by the
                // empty third argument.
                text.append(context.getResources().getString(R.string.take_pill_days, day, strW + week, "").trim());
            }
        }

        return text.toString();
    }

    /**
     * 避孕环
     */
    private String getRingStatusText(Context context, Pill pill, long currentDate, Locale current) {
        long startDate = pill.getStartDate();
        long nowDate = DateUtils.dateHelper.startOfDay(currentDate);

        PillRecord record = new PillRecordCache().findRecordByPill(context, pill);
        PillVRing ring = new PillVRing(pill);
        int continueDays = ring.getContinueDays();
        int breakDays = ring.getBreakDays();


        // Any record moves the anchor to its time. A state 3 record is dated at the end of
        // wearing, so continueDays is subtracted to get back to the insertion day.
        if( record != null ) {
            startDate = record.getTakeTime();
            if( record.getStateForPill(pill) == 3 ) {
                startDate = DateUtils.dateHelper.addDays(startDate, -continueDays);
            }
        }

        // Same window as for patches: nothing before the anchor or after today.
        if( nowDate < startDate || nowDate > DateUtils.dateHelper.today() ) {
            return "";
        }

        StringBuilder text = new StringBuilder();

        // Zero-based position in the wear-plus-break cycle. Only wear days produce text, so during
        // the break an empty string is returned.
        int currentInterval = DateUtils.dateHelper.daysBetween(startDate, nowDate) % (continueDays + breakDays);
        if (currentInterval < continueDays) {
            int day = currentInterval + 1;
            // Korean has its own sentence, Russian a fixed abbreviation, and other languages a
            // localized day label chosen from continueDays.
            if( current.getLanguage().equals("ko") ) {
                text.append("오늘은 착용일 " + continueDays + "일 중 " + day + "일입니다.");
            }else if( current.getLanguage().equals("ru") ) {
                text.append(context.getString(R.string.take_pill_days, day, continueDays, "дн."));
            }else {
                String strD = LanguageUtils.getDayLabel(continueDays, context).toLowerCase();
                text.append(context.getString(R.string.take_pill_days, day, continueDays, strD));
            }
        }

        return text.toString();
    }

    /**
     * 皮下埋植
     */
    private String getImplantStatusText(Context context, Pill pill, long currentDate, Locale current) {

        PillImplant implant = new PillImplant(pill);

        long nowDate = DateUtils.dateHelper.startOfDay(currentDate);
        long startDate = implant.getStartDate();

        PillRecordCache cache = new PillRecordCache();
        // The record is looked up with the PillImplant view, while its state is read against the
        // plain pill.
        PillRecord record = cache.findRecordByPill(context, implant);
        if( record != null ) {
            // A state 2 record restarts the effective period from its time. A state 3 record ends
            // at once with the finish text. Other states keep the implant's start date.
            switch (record.getStateForPill(pill)) {
                case 2:
                    startDate = record.getTakeTime();
                    break;
                case 3:
                    return context.getResources().getString(R.string.finish);

            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        // The end of effect is the anchor plus getEffectiveValue whole calendar years, so Calendar
        // handles leap days.
        calendar.add(Calendar.YEAR, implant.getEffectiveValue());
        long durationEnd = calendar.getTimeInMillis();

        //埋植过期
        if( nowDate >= durationEnd ) {
            return context.getResources().getString(R.string.finish);
        }

        //生效期间
        if( nowDate >= startDate ) {
            // The range runs from the shown day, not from the anchor, to the end of effect.
            String schedule = DateUtils.dateHelper.formatDateRange(context, nowDate, durationEnd);
            String title = context.getString(R.string.next_implant, pill.getName());
            return title + " - " + schedule;
        }

        // Days before the anchor get no text.
        return "";
    }

    /**
     * 宫内节育器
     */
    private String getIudStatusText(Context context, Pill pill, long currentDate, Locale current) {
        PillIUD iud = new PillIUD(pill);

        long nowDate = DateUtils.dateHelper.startOfDay(currentDate);
        long startDate = iud.getStartDate();//取出当前节育器时间

        PillRecordCache cache = new PillRecordCache();
        // The IUD-specific lookup supplies the anchor for the effective period. The general pill
        // lookup below is a separate query whose result only decides whether anything is shown.
        PillRecord record = cache.findRecordByIud(context, iud);
        if( record != null ) {//获取当前效期模式中的取出时间
            startDate = record.getTakeTime();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        calendar.add(Calendar.YEAR, iud.getEffectiveValue());
        long durationEnd = calendar.getTimeInMillis();

        //当前是否使用的是iud
        record = cache.findRecordByPill(context, pill);
        if( record != null ) {
            // A state 3 record for the pill hides the text. This check comes before the expiry
            // check, so it also hides the finish text.
            if( record.getStateForPill(pill) == 3 ) {
                return "";
            }
        }

        //iud过期
        if( nowDate >= durationEnd ) {
            return context.getResources().getString(R.string.finish);
        }

        //生效期间
        if( nowDate >= startDate ) {
            String schedule = DateUtils.dateHelper.formatDateRange(context, nowDate, durationEnd);
            String title = context.getString(R.string.iud_next_iud);
            return title + " - " + schedule;
        }

        return "";
    }

    // 计算效期模式IUD打卡实体
    // hasRecord 为 true 且推算的打卡日为当天时，返回下一个打卡时间
    private PillRecord computeIudRecord(Context context, Pill pill, boolean hasRecord) {
        // The last record for the pill sets the stepping anchor; the IUD lookup below sets the
        // anchor for the effective period.
        PillRecord lastRecord = new PillRecordCache().findRecordByPill(context, pill);//查询起药日上次打卡节律器

        // nextDate starts at the pill's start date and is moved only by the stepping loops. With
        // an interval unit other than 0, 1 or 2 it is returned unchanged apart from the clamp.
        long nextDate = pill.getStartDate();//首次查询即为药的开始时间
        long nowDate = DateUtils.dateHelper.today();
        PillIUD iud = new PillIUD(pill);

        //取出时间获取
        long startDate = nextDate;
        PillRecord record = new PillRecordCache().findRecordByIud(context, iud);
        if( record != null ) {
            startDate = record.getTakeTime();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        calendar.add(Calendar.YEAR, iud.getEffectiveValue());//加有效年数
        long durationEnd = calendar.getTimeInMillis();//下个iud的最大显示到效期时间

        if( durationEnd < nowDate ) {//过期服药时间已过 不计算
            return null;
        }
        if( lastRecord != null ) {
            // A state 3 last record means no further check-in is produced.
            if( lastRecord.getStateForPill(pill) == 3 ) {
                return null;
            }
            startDate = lastRecord.getTakeTime();
        }
        else {
            // With no record and today on or before the anchor, the first check-in is the anchor
            // itself, with state 2.
            if( nowDate <= startDate ) {
                PillRecord newRecord = new PillRecord();
                newRecord.applyState(pill, 2);
                newRecord.setTakeTime(startDate);
                return newRecord;
            }
        }

        int unit = iud.getIntervalUnit();
        int count = 0;

        // Units 0, 1 and 2 step in days, weeks and months. Each step is recomputed from startDate
        // as count times the interval rather than added to the previous step, so month-end
        // clamping does not build up.
        if (unit == 0) {
            Calendar duration = Calendar.getInstance();
            // The loop stops at the first step on or after today. If nextDate already starts on or
            // after today, the loop never runs and the pill start is kept.
            while ( nextDate < nowDate ) {
                ++count;
                duration.setTimeInMillis(startDate);
                duration.add(Calendar.DAY_OF_MONTH, iud.getInterval() * count);

                nextDate = duration.getTimeInMillis();

            }

            //结束时间为当前 需返回下个打卡时间点
            if( nextDate == nowDate && hasRecord ) {
                // When a step lands exactly on today and hasRecord is true, the following step is
                // returned instead. The shared calendar is reused because durationEnd has already
                // been read from it.
                calendar.setTimeInMillis(startDate);
                calendar.add(Calendar.DAY_OF_MONTH, iud.getInterval() * (count + 1));
                nextDate = calendar.getTimeInMillis();
            }

        }
        else if (iud.getIntervalUnit() == 1) {
            Calendar duration = Calendar.getInstance();
            // Example: interval 2 weeks, anchor day 0, today day 30. The steps are day 14, 28 and
            // 42, so nextDate is day 42.
            while ( nextDate < nowDate ) {
                ++count;
                duration.setTimeInMillis(startDate);
                duration.add(Calendar.DAY_OF_MONTH, iud.getInterval() * count * daysPerWeek);

                nextDate = duration.getTimeInMillis();

            }

            //结束时间为当前 需返回下个打卡时间点
            if( nextDate == nowDate && hasRecord ) {
                // Example: today day 28 with hasRecord. The loop ends at count 2 on day 28, so the
                // result moves to count 3, day 42.
                calendar.setTimeInMillis(startDate);
                calendar.add(Calendar.DAY_OF_MONTH, iud.getInterval() * (count + 1) * daysPerWeek);
                nextDate = calendar.getTimeInMillis();
            }

        }
        else if (iud.getIntervalUnit() == 2) {
            Calendar duration = Calendar.getInstance();
            while ( nextDate < nowDate ) {
                ++count;
                duration.setTimeInMillis(startDate);
                duration.add(Calendar.MONTH, iud.getInterval() * count);

                nextDate = duration.getTimeInMillis();

            }

            //结束时间为当前 需返回下个打卡时间点
            if( nextDate == nowDate && hasRecord ) {
                calendar.setTimeInMillis(startDate);
                calendar.add(Calendar.MONTH, iud.getInterval() * (count + 1));
                nextDate = calendar.getTimeInMillis();
            }

        }

        //下次open时间都超出iud有效期
        if( nextDate > durationEnd ) {
            nextDate = durationEnd;
        }

        PillRecord newRecord = new PillRecord();
        // A step clamped to the end of effect gets state 2; any earlier step gets state 4.
        if( nextDate == durationEnd ) {
            newRecord.applyState(pill, 2);
        }else {
            newRecord.applyState(pill, 4);
        }

        newRecord.setTakeTime(nextDate);

        return newRecord;
    }



    // 计算效期模式埋植打卡实体
    // hasRecord 为 true 时返回上次打卡日的记录，否则返回有效期结束日的记录
    private PillRecord computeImplantRecord(Context context, Pill pill, boolean hasRecord) {
        PillRecord lastRecord = new PillRecordCache().findRecordByPill(context, pill);//查询起药日上次打卡节律器

        PillImplant implant = new PillImplant(pill);//创建子pill 方便获取可用额度和期限里 无其他用处

        long startDate = pill.getStartDate();//首次查询即为药的开始时间
        long nowDate = DateUtils.dateHelper.today();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate);
        calendar.add(Calendar.YEAR, implant.getEffectiveValue());
        // limitDay is used only when there is no last record. With a last record, the period is
        // recomputed from that record's time.
        long limitDay = calendar.getTimeInMillis();//埋植最大有效期

        if (lastRecord != null) {
            // A state 3 last record means no further check-in is produced.
            if( lastRecord.getStateForPill(pill) == 3 ) {
                return null;
            }

            calendar.setTimeInMillis(lastRecord.getTakeTime());
            calendar.add(Calendar.YEAR, implant.getEffectiveValue());
            long duration = calendar.getTimeInMillis();//埋植有效期 因为进行过一次埋植操作，所以更换新的有效期为准

            // With hasRecord, the last record's own time is returned with state 2. Otherwise the
            // end of its effective period is returned with state 3.
            if( hasRecord ) {//记录已有日
                PillRecord record = new PillRecord();
                record.applyState(pill, 2);
                record.setTakeTime(lastRecord.getTakeTime());
                return record;
            }
            else {
                PillRecord record = new PillRecord();
                record.applyState(pill, 3);
                record.setTakeTime(duration);
                return record;
            }

        }
        else {
            //过期服药时间已过 不计算
            if( limitDay < nowDate ) {
                return null;
            }
            // Once the start day has passed, the next check-in is the end of effect with state 3.
            // On or before the start day, it is the start day with state 2.
            if( nowDate > startDate ) {//当前日>埋植开始日 推测显示过期
                PillRecord record = new PillRecord();
                record.applyState(pill, 3);
                record.setTakeTime(limitDay);
                return record;
            }
            else {//当前天<=埋植开始日 显示开始日
                PillRecord record = new PillRecord();
                record.applyState(pill, 2);
                record.setTakeTime(startDate);
                return record;
            }
        }
    }

    // 计算效期模式皮下注射打卡实体
    // hasRecord 为 true 且推算的打卡日为当天时，返回下一个打卡时间
    private PillRecord computeInjectionRecord(Context context, Pill pill, boolean hasRecord) {

        PillRecord lastRecord = new PillRecordCache().findRecordByPill(context, pill);//查询起药日上次打卡节律器

        PillInjection injection = new PillInjection(pill);//创建子pill 方便获取可用额度和期限里 无其他用处

        long startDate = pill.getStartDate();//首次查询即为药的开始时间
        long nowDate = DateUtils.dateHelper.today();
        // The interval is read through getWeek for both units. It counts weeks when the unit is 0
        // and months otherwise.
        int interval = injection.getWeek();

        long baseDate;
        // A last record becomes the base for stepping. Without one, a future start is returned
        // directly with state 1.
        if (lastRecord != null) {
            baseDate = lastRecord.getTakeTime();
        }
        else {
            if( nowDate < startDate ) {
                PillRecord record = new PillRecord();
                record.applyState(pill, 1);
                record.setTakeTime(startDate);
                return record;
            }
            baseDate = startDate;
        }

        int unit = injection.getUnit();
        int count = 0;

        if( unit == 0 ) {
            Calendar calendar = Calendar.getInstance();
            // The loop variable is startDate, which begins at the pill start, while each step is
            // measured from baseDate. Example: unit 0, interval 12, base day 0, today day 100. The
            // steps are day 84, then day 168, so the result is day 168.
            while( startDate < nowDate ) {
                ++count;
                calendar.setTimeInMillis(baseDate);
                calendar.add(Calendar.DAY_OF_YEAR, count * interval * daysPerWeek);

                startDate = calendar.getTimeInMillis();
            }

            // When a step lands exactly on today and hasRecord is true, the following step is
            // returned instead.
            if( startDate == nowDate && hasRecord ) {
                calendar.setTimeInMillis(baseDate);
                calendar.add(Calendar.DAY_OF_YEAR, (count + 1) * interval * daysPerWeek);
                startDate = calendar.getTimeInMillis();
            }
        }
        else {
            Calendar calendar = Calendar.getInstance();
            while( startDate < nowDate ) {
                ++count;
                calendar.setTimeInMillis(baseDate);
                calendar.add(Calendar.MONTH, count * interval);

                startDate = calendar.getTimeInMillis();
            }

            if( startDate == nowDate && hasRecord ) {
                calendar.setTimeInMillis(baseDate);
                calendar.add(Calendar.MONTH, (count + 1) * interval);
                startDate = calendar.getTimeInMillis();
            }
        }

        // Every injection record that reaches this point gets state 1, whatever the unit.
        PillRecord record = new PillRecord();
        record.setTakeTime(startDate);
        record.applyState(pill, 1);

        return record;
    }

    // 计算效期模式阴道环打卡实体
    // hasRecord 为 false 且当天为放入日或取出日时，返回当天的打卡实体
    private PillRecord computeRingRecord(Context context, Pill pill, boolean hasRecord) {
        PillRecord lastRecord = new PillRecordCache().findRecordByPill(context, pill);//查询起药日上次打卡节律器

        PillVRing vring = new PillVRing(pill);//创建子pill 方便获取可用额度和期限里 无其他用处

        long startDate = pill.getStartDate();//首次查询即为药的开始时间
        long nowDate = DateUtils.dateHelper.today();
        int continueDays = vring.getContinueDays();
        int breakDays = vring.getBreakDays();

        if (lastRecord != null) {
            long takeTime = lastRecord.getTakeTime();
            int state = lastRecord.getStateForPill(pill);
            if( state == 3 ) {//当前阴道中 日期更换为放入日
                startDate = DateUtils.dateHelper.addDays(takeTime, -continueDays);
            }else if( state == 2 ) {
                startDate = takeTime;
            }
        }
        else {
            // With no record and a future start, the start day is returned with state 2.
            if( nowDate < startDate ) {
                PillRecord record = new PillRecord();
                record.applyState(pill, 2);
                record.setTakeTime(startDate);
                return record;
            }
        }

        // Example with 21 wear and 7 break days: position 0 without a record yields state 2 for
        // today. Position 5 yields state 3 dated 21 - 5 = 16 days ahead, the first break day.
        int currentInterval = DateUtils.dateHelper.daysBetween(startDate, nowDate) % (continueDays + breakDays);
        if (currentInterval < continueDays) {
            PillRecord record = new PillRecord();
            if( currentInterval == 0 && !hasRecord ) {
                record.applyState(pill, 2);
                record.setTakeTime(nowDate);
            }else {
                record.applyState(pill, 3);
                record.setTakeTime(DateUtils.dateHelper.addDays(nowDate, continueDays - currentInterval));
            }
            return record;
        }

        PillRecord record = new PillRecord();
        // Position 21 without a record yields state 3 for today. Any other break position, such as
        // 24, yields state 2 dated 28 - 24 = 4 days ahead, the next insertion day.
        if( currentInterval == continueDays && !hasRecord ) {
            record.applyState(pill, 3);
            record.setTakeTime(nowDate);
        }else {
            record.applyState(pill, 2);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nowDate);
            calendar.add(Calendar.DAY_OF_YEAR, (continueDays + breakDays - currentInterval));
            record.setTakeTime(calendar.getTimeInMillis());
        }

        return record;
    }

    // 计算效期模式贴剂打卡实体
    // hasRecord 为 false 且当天为某周第一天时，返回当天的打卡实体
    private PillRecord computePatchRecord(Context context, Pill pill, boolean hasRecord) {

        long startDate = pill.getStartDate();//首次查询即为药的开始时间
        long nowDate = DateUtils.dateHelper.today();

        PillRecord record = new PillRecordCache().findRecordByPill(context, pill);
        // Same backdating as in the patch status text: states 12 and 13 are moved back one or two
        // weeks to the cycle start.
        if( record != null ) {
            switch (record.getStateForPill(pill)) {
                case 11:
                    startDate = record.getTakeTime();
                    break;

                case 12:
                    startDate = DateUtils.dateHelper.addDays(record.getTakeTime(), -daysPerWeek);
                    break;

                case 13:
                    startDate = DateUtils.dateHelper.addDays(record.getTakeTime(), -daysPerWeek * 2);
                    break;
            }
        }
        else if( nowDate < startDate ) {
            // With no record and a future start, the start day is returned as the first patch,
            // state 11.
            PillRecord newRecord = new PillRecord();
            newRecord.applyState(pill, 11);
            newRecord.setTakeTime(startDate);
            return newRecord;
        }

        PillPatch patch = new PillPatch(pill);
        // Zero-based position in the 21-day wear plus break cycle. Weeks and days below are
        // one-based.
        int currentInterval = DateUtils.dateHelper.daysBetween(startDate, nowDate) % (3 * daysPerWeek + patch.getBreakDays());
        if (currentInterval < (3 * daysPerWeek)) {
            int week = currentInterval / daysPerWeek + 1;
            int day = currentInterval % daysPerWeek + 1;

            PillRecord newRecord = new PillRecord();
            if( day == 1 && !hasRecord ) {//当周第一天且未记录
                // On day 1 of a week without a record, today is returned with the state for that
                // week: 11, 12 or 13.
                switch (week) {
                    case 1:
                        newRecord.applyState(pill, 11);
                        break;
                    case 2:
                        newRecord.applyState(pill, 12);
                        break;
                    case 3:
                        newRecord.applyState(pill, 13);
                        break;
                }

                newRecord.setTakeTime(nowDate);
            }else {
                // Otherwise the state for the next patch is returned: week 1 leads to 12, week 2
                // to 13, and week 3 back to 11.
                switch (week) {
                    case 1:
                        newRecord.applyState(pill, 12);
                        break;
                    case 2:
                        newRecord.applyState(pill, 13);
                        break;
                    case 3:
                        newRecord.applyState(pill, 11);
                        break;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowDate);

                int leftDays = 0;
                if( week < 3 ) {
                    // Example: week 1 day 3 gives 7 - 3 + 1 = 5 days ahead, which is day 1 of week
                    // 2.
                    leftDays = daysPerWeek - day + 1;
                }
                else {//此周为第三周，需添加空贴期
                    // Example with 7 break days: week 3 day 3 (position 16) gives 7 - 3 + 7 + 1 =
                    // 12 days ahead. That is position 28, the first day of the next cycle.
                    leftDays = daysPerWeek - day + patch.getBreakDays() + 1;
                }

                calendar.add(Calendar.DAY_OF_YEAR, leftDays);
                newRecord.setTakeTime(calendar.getTimeInMillis());

            }
            return newRecord;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowDate);
        // During the break, the next record is the first patch of the next cycle, with state 11.
        // Example: with break 7, position 24 gives 21 + 7 - 24 = 4 days ahead.
        calendar.add(Calendar.DAY_OF_YEAR, (3 * daysPerWeek) + patch.getBreakDays() - currentInterval);

        PillRecord newRecord = new PillRecord();
        newRecord.applyState(pill, 11);
        newRecord.setTakeTime(calendar.getTimeInMillis());

        return newRecord;
    }
}
