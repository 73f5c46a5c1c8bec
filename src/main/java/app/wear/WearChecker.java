/*
 * Tracks whether a wearable node is connected, caching the answer in a static status code. hasWear
 * starts an asynchronous node query on first use and returns false until onCheckComplete stores
 * the result and notifies AppRefreshHelper. markAvailable forces a positive status without
 * querying.
 */
package app.wear;

import android.content.Context;
import android.util.Log;

import app.data.AppRefreshHelper;

import com.google.android.gms.wearable.Wearable;

import java.util.List;

import com.google.android.gms.tasks.Task;

public final class WearChecker {

    // -1: not checked yet, -2: check running, 0: no wear node, 1: wear node found
    private static int status = -1;
    /**
     * True when the result list is non-empty, even if its entries are null.
     */
    private static boolean connected;

    public static final WearChecker instance = new WearChecker();

    private WearChecker() {

    }

    public synchronized static void check(Context context) {
        // Marking -2 stops hasWear from starting another query while this one runs; check itself
        // always starts a new query.
        status = -2;
        Wearable.getNodeClient(context).getConnectedNodes()
                .addOnCompleteListener(task -> onCheckComplete(context, task));
    }

    private static void onCheckComplete(Context context, Task task) {
        boolean r = false;
        // A failed task or null result leaves r false, so status becomes 0 and connected keeps its
        // previous value.
        if (task.isSuccessful() && task.getResult() != null) {
            for (com.google.android.gms.wearable.Node node : (Iterable<com.google.android.gms.wearable.Node>) task.getResult()) {
                if (node != null) {
                    r = true;
                }
            }
            connected = ((List) task.getResult()).size() > 0;
        }
        status = r ? 1 : 0;
        AppRefreshHelper.onWearChecked(context);
        Log.e("WearChecker", "check: " + status);
    }

    public synchronized static boolean hasWear(Context context) {
        // A stored result is returned as is; -1 starts a check, and both -1 and -2 answer false
        // for now.
        if (status >= 0) {
            return status == 1;
        } else if (status == -1) {
            check(context);
        }
        return false;
    }

    public synchronized static void markAvailable() {
        // A check still running can later overwrite this with 0.
        status = 1;
    }

}
