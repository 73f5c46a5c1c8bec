/*
 * Pushes period, pill, water, weight, flow and temperature data, plus the user settings, to a
 * paired wearable through the Wearable data client. Each data send first advances that kind's
 * stored version in AppSettings on the caller's thread. It then starts a new thread that checks
 * WearChecker.hasWear, builds a PutDataRequest from the matching sync class, calls putDataItem and
 * logs the task's outcome. The public refresh and notify entry points all lead to sendAll,
 * sendUserSetting or both, so callers never touch the data client themselves.
 */
package app.data;

import app.remoteconfig.AppSettings;

import app.wear.WearChecker;

import app.wear2.FlowWearSync;
import app.wear2.PeriodWearSync;
import app.wear2.PillWearSync;
import app.wear2.SettingWearSync;
import app.wear2.TempWearSync;
import app.wear2.WaterWearSync;
import app.wear2.WeightWearSync;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import com.google.android.gms.tasks.Task;

/**
 * Has no field besides INSTANCE, and every other member is static, so calls need no instance.
 */
public final class AppRefreshHelper {
    public static final AppRefreshHelper INSTANCE = new AppRefreshHelper();

    private AppRefreshHelper() {
    }

    /**
     * Starts six independent threads, one per data kind, so the puts can reach the data client in
     * any order. The user settings are not part of this batch. All six versions are updated before
     * this method returns.
     */
    public static final void sendAll(Context context) {
        sendPeriodData(context);
        sendPillData(context);
        sendWaterData(context);
        sendWeightData(context);
        sendFlowData(context);
        sendTempData(context);
    }

    /** After the user's data changed on a screen: the wearable gets all data again. */
    public static final void refresh(Context context) {
        sendAll(context);
    }

    /**
     * Called when WearChecker has looked for a watch: a watch that was found gets all data and the
     * user settings.
     */
    public static final void refreshAll(Context context) {
        sendAll(context);
    }

    public static final void notifyChange(Context context) {
        sendAll(context);
    }

    /** After a restore or merge replaced the data: the wearable gets all data again. */
    public static final void refreshData(Context context) {
        sendAll(context);
    }

    /** After a restore or merge replaced the settings: the wearable gets the user settings again. */
    public static final void refreshState(Context context) {
        sendUserSetting(context);
    }

    /**
     * The watch check here runs on the calling thread before any worker starts, and each worker
     * repeats it. With no watch, nothing is sent and no version changes.
     */
    public static final void onWearChecked(Context context) {
        if (WearChecker.hasWear(context)) {
            sendAll(context);
            sendUserSetting(context);
        }
    }

    /**
     * The version is advanced even when no watch is connected, because the wear check only happens
     * later on the worker thread.
     */
    public static final void sendPeriodData(Context context) {
        AppSettings.updatePeriodDataVersion(context);
        new Thread(() -> sendPeriodDataNow(context)).start();
    }

    /**
     * Runs on its own thread, so the wear check and the building of the request stay off the
     * caller's thread.
     */
    private static final void sendPeriodDataNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendPeriodData");
            // putDataItem returns a Task at once. The listener only logs the result, so a failed
            // put is not retried.
            Wearable.getDataClient(context).putDataItem(PeriodWearSync.createPeriodRequest(context))
                    .addOnCompleteListener(task -> logPeriodDataResult(task));
        }
    }

    /**
     * Writes, for example, "sendPeriodData isSuccessful:false" at error level under the tag
     * DataResponse, for successes as well as failures.
     */
    private static final void logPeriodDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendPeriodData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }

    public static final void sendPillData(Context context) {
        sendPillDataWithFlag(context, false);
    }

    /**
     * hasProduct is passed unchanged into the pill request; sendPillData always passes false.
     */
    public static final void sendPillDataWithFlag(Context context, boolean hasProduct) {
        AppSettings.updatePillDataVersion(context);
        new Thread(() -> sendPillDataNow(context, hasProduct)).start();
    }

    private static final void sendPillDataNow(Context context, boolean hasProduct) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendPillData");
            Wearable.getDataClient(context).putDataItem(PillWearSync.createPillRequest(context, hasProduct))
                    .addOnCompleteListener(task -> logPillDataResult(task));
        }
    }

    private static final void logPillDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendPillData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }

    public static final void sendWaterData(Context context) {
        AppSettings.updateWaterDataVersion(context);
        new Thread(() -> sendWaterDataNow(context)).start();
    }

    private static final void sendWaterDataNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendWaterData");
            PutDataRequest request;
            request = WaterWearSync.createWaterRequest(context);
            // A null water request means nothing is put and no result is logged, although the
            // version was already advanced.
            if (request != null) {
                Wearable.getDataClient(context).putDataItem(request)
                        .addOnCompleteListener(task -> logWaterDataResult(task));
            }
        }
    }

    private static final void logWaterDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendWaterData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }

    public static final void sendWeightData(Context context) {
        // Weight, flow and temperature store the current wall-clock time as their version, while
        // period, pill and water call AppSettings update methods instead.
        AppSettings.setWeightDataVersion(context, System.currentTimeMillis());
        new Thread(() -> sendWeightDataNow(context)).start();
    }

    private static final void sendWeightDataNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendWeightData");
            Wearable.getDataClient(context).putDataItem(WeightWearSync.createWeightRequest(context))
                    .addOnCompleteListener(task -> logWeightDataResult(task));
        }
    }

    private static final void logWeightDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendWeightData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }

    public static final void sendFlowData(Context context) {
        AppSettings.setFlowDataVersion(context, System.currentTimeMillis());
        new Thread(() -> sendFlowDataNow(context)).start();
    }

    private static final void sendFlowDataNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendFlowData");
            Wearable.getDataClient(context).putDataItem(FlowWearSync.createFlowRequest(context))
                    .addOnCompleteListener(task -> logFlowDataResult(task));
        }
    }

    private static final void logFlowDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendFlowData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }

    public static final void sendTempData(Context context) {
        AppSettings.setTempDataVersion(context, System.currentTimeMillis());
        new Thread(() -> sendTempDataNow(context)).start();
    }

    private static final void sendTempDataNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendTempData");
            Wearable.getDataClient(context).putDataItem(TempWearSync.createTempRequest(context))
                    .addOnCompleteListener(task -> logTempDataResult(task));
        }
    }

    private static final void logTempDataResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendTempData isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());

    }

    /**
     * Unlike the data sends, no version is stored before the settings go out.
     */
    public static final void sendUserSetting(Context context) {
        new Thread(() -> sendUserSettingNow(context)).start();
    }

    private static final void sendUserSettingNow(Context context) {
        if (WearChecker.hasWear(context)) {
            Log.e("DataResponse", "sendUserSetting");
            Wearable.getDataClient(context).putDataItem(SettingWearSync.createSettingRequest(context))
                    .addOnCompleteListener(task -> logUserSettingResult(task));
        }
    }

    private static final void logUserSettingResult(Task<?> task) {
        StringBuilder sb = new StringBuilder();
        sb.append("sendUserSetting isSuccessful:");
        sb.append(task.isSuccessful());
        Log.e("DataResponse", sb.toString());
    }
}
