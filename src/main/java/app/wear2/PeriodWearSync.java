/*
 * Builds an urgent Wearable data request at path /period_data from cycle settings.
 * buildPeriodSettings fills a CycleData with prediction and length settings, nests the reminder
 * settings from buildPeriodJson, the first six periods from getPeriodList and the ovulation test
 * results from getOvulationDayTestList, each as a JSON string. getPeriodList is shared, so the
 * period list and the test date range come from the same truncated list.
 */
package app.wear2;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.wearable.PutDataRequest;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.wearable.PutDataMapRequest;

import app.data.CycleData;
import app.remoteconfig.AppSettings;
import app.remoteconfig.SettingsUtils;
import util.DateUtil;
import app.core.DateUtils;

public final class PeriodWearSync {
    public static final PeriodWearSync INSTANCE;

    static {
        PeriodWearSync watchDataSyncer = new PeriodWearSync();
        INSTANCE = watchDataSyncer;
    }

    private PeriodWearSync() {

    }

    /**
     * Each bit of the sync flags adds one key: 1 period, 2 fertility, 4 ovulation, 0x40
     * period_input; e.g. flags 5 yield only period and ovulation, and other bits add nothing here.
     */
    private String buildPeriodJson(Context activity) {
        try {
            JSONObject setting = new JSONObject();

            int syncFlags = SettingsUtils.getPeriodSyncFlags(activity);
            //标记值
            if ((syncFlags & 1) == 1) {
                String periodReminderJson = SettingsUtils.getPeriodReminderJson(activity);
                // With no stored reminder, a default of day 2 at 12:00 with an empty describe is
                // used.
                if (TextUtils.isEmpty(periodReminderJson)) {
                    JSONObject periodJson = new JSONObject();
                    periodJson.put("day", 2);
                    periodJson.put("hour", 12);
                    periodJson.put("minute", 0);
                    periodJson.put("describe", "");
                    periodReminderJson = periodJson.toString();
                }
                // The value is JSON text stored as a string, so a reader must parse it a second
                // time.
                setting.put("period", periodReminderJson);
            }
            if ((syncFlags & 2) == 2) {
                setting.put("fertility", SettingsUtils.isFertilityReminderOn(activity));
            }
            if ((syncFlags & 4) == 4) {
                setting.put("ovulation", SettingsUtils.isOvulationReminderOn(activity));
            }
            //周期录入提醒
            if ((syncFlags & 0x40) == 64) {
                String periodInputJson = SettingsUtils.getPeriodInputReminderJson(activity);
                if (TextUtils.isEmpty(periodInputJson)) {
                    JSONObject periodJson = new JSONObject();
                    periodJson.put("day", 2);
                    periodJson.put("hour", 12);
                    periodJson.put("minute", 0);
                    periodJson.put("describe", "");
                    periodInputJson = periodJson.toString();
                }
                setting.put("period_input", periodInputJson);
            }
            return setting.toString();
        } catch (JSONException e) {
            // The checked JSONException leaves this method unchanged, with no throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Collects the notes with a non-zero ovulation test from the first period's menses start up to
     * today, in the map's iteration order; with no periods the array is empty, and any exception
     * is logged and returns the entries built so far.
     */
    private JSONArray getOvulationDayTestList(Context context) {
        JSONArray testArray = new JSONArray();
        try {
            List<PeriodCompat> periodList = getPeriodList();
            if (!periodList.isEmpty()) {
                PeriodCompat firstPeriod = periodList.get(0);
                long firstDay = firstPeriod.getMenses_start();
                Map<Long, NoteCompat> noteList = DateUtils.DateHelper.getNoteMap(context, DateUtils.NoteDao, firstDay, DateUtil.getToday());

                for (Map.Entry<Long, NoteCompat> note : noteList.entrySet()) {
                    if (note.getValue().getOvulationTest() != 0) {
                        JSONObject obj = new JSONObject();
                        obj.put("date", note.getKey());
                        obj.put("result", note.getValue().getOvulationTest());
                        testArray.put(obj);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return testArray;
    }

    private String buildPeriodSettings(Context context) {

        CycleData cycleData = new CycleData();
        cycleData.setDataVersion(AppSettings.getCycleDataVersion(context));
        cycleData.setShowOvulation(SettingsUtils.isShowOvulation(context));
        cycleData.setPregnant(SettingsUtils.isPregnant(context));

        cycleData.setPregnantType(DateUtils.getPregnantType(context));
        cycleData.setIgnoreIrregularCycle(SettingsUtils.isIgnoreIrregularCycle(context));
        cycleData.setPeriodLength(DateUtils.getPeriodLength(context));
        cycleData.setCycleLength(DateUtils.getCycleLength(context, 28));
        cycleData.setOvulationLength(DateUtils.getOvulationLength(context));

        cycleData.setPeriodPredictionType(DateUtils.getPeriodPredictionType(context));
        cycleData.setLastMensesModifyTime(DateUtils.getLastMensesModifyTime(context));
        cycleData.setCyclePredictionType(DateUtils.getCyclePredictionType(context));
        cycleData.setLastCycleModifyTime(DateUtils.getLastCycleModifyTime(context));
        cycleData.setOvulationPredictionType(DateUtils.getOvulationPredictionType(context));


        // The reminder settings go in as one JSON string nested inside the cycle JSON.
        cycleData.setNotificationSetting(buildPeriodJson(context));


        String periodListJSON = getPeriodListJSONArray(context).toString();
        cycleData.setPeriodList(periodListJSON);


        String ovulationDayTestListJSON = getOvulationDayTestList(context).toString();
        cycleData.setOvulationDayTestList(ovulationDayTestListJSON);

        String jsonStr = cycleData.toJson();

        return jsonStr;
    }

    /* 只保留前6个周期 */
    private List<PeriodCompat> getPeriodList() {
        // Returns the shared DateUtils list itself when it holds 6 or fewer periods, and otherwise
        // a new list of its first six, e.g. indices 0 to 5 of 9.
        List<PeriodCompat> result = DateUtils.periodList;
        if (result.size() > 6) {
            List<PeriodCompat> validResult = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                PeriodCompat period = result.get(i);
                if (i < 6) {
                    validResult.add(period);
                }
            }
            return validResult;
        }
        return result;
    }

    private JSONArray getPeriodListJSONArray(Context context) {
        JSONArray periodArray = new JSONArray();
        List<PeriodCompat> result = getPeriodList();
        for (PeriodCompat period : result) {
            periodArray.put(period.toJson());
        }
        return periodArray;
    }

    /**
     * Data is built before the request is created; the time value makes each request's data differ
     * even when the JSON is the same.
     */
    public static final PutDataRequest createPeriodRequest(Context activity) {

        PutDataMapRequest dataMapItem = PutDataMapRequest.create("/period_data");
        String periodJSON = INSTANCE.buildPeriodSettings(activity);
        dataMapItem.getDataMap().putString("period_data", periodJSON);

        dataMapItem.getDataMap().putLong("time", System.currentTimeMillis());
        PutDataRequest request = dataMapItem.asPutDataRequest();
        request.setUrgent();

        return request;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
