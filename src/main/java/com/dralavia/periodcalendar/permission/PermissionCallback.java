/*
 * Receives the outcome of a permission request or its explanation dialog.
 */
package com.dralavia.periodcalendar.permission;

public interface PermissionCallback {
    void onGranted();

    // alwaysDeny 表示用户以后都不要提示了
    void onDenied(boolean alwaysDeny);
}
