/*
 * Holds the state of one checkStoragePermission call and reacts to its explanation dialog. OK
 * starts a storage request whose result goes to a new StorageRetryCallback built around this
 * object.
 */
package com.dralavia.periodcalendar.permission;

import com.dralavia.periodcalendar.BaseActivity;

import dialog.BigCoverDialog;

class StorageRetryListener implements BigCoverDialog.BigCoverListener {
    final PermissionChecker checker;
    final BaseActivity activity;
    /**
     * May be null; StorageRetryCallback checks for that before calling it.
     */
    final PermissionChecker.OnGrantedListener listener;
    final String source;

    StorageRetryListener(PermissionChecker checker, BaseActivity activity, PermissionChecker.OnGrantedListener listener, String source) {
        this.checker = checker;
        this.activity = activity;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onOkClicked() {

        checker.requestStoragePermission(activity,
                new StorageRetryCallback(this));// 再次申请
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCancelClicked() {

    }
}
