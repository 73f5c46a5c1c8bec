/*
 * Receives the outcome of a storage request started from the OK button of StorageRetryListener's
 * dialog, and reads the listener, activity and source from that listener.
 */
package com.dralavia.periodcalendar.permission;

import app.backup2.EventReporter;

class StorageRetryCallback implements PermissionCallback {
    final StorageRetryListener parent;

    StorageRetryCallback(StorageRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        if (parent.listener != null) {
            parent.listener.onGranted();
        }
        EventReporter.getInstance().reportEvent(parent.activity, "权限弹框",
                parent.source, "获取-storage");
    }

    @Override
    public void onDenied(boolean alwaysDeny) {
        // A soft denial logs and shows the retry dialog again with this same callback. The loop
        // lasts until a grant, or a denial with alwaysDeny true, which only logs.
        if (!alwaysDeny) {
            EventReporter.getInstance().reportEvent(parent.activity, "权限弹框",
                    parent.source, "拒绝1-storage");
            PermissionChecker.getInstance().retry(parent.activity,
                    10001, this);
        } else {
            EventReporter.getInstance().reportEvent(parent.activity, "权限弹框",
                    parent.source, "拒绝2-storage");
        }
    }
}
