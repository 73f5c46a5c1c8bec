// HTTP helpers (app.backup2.HttpUtil) under the name the older intimacy report page uses: a GET of a text and a bitmap download.
package com.dralavia.periodcalendar.utils;

public class NetworkUtils extends app.backup2.HttpUtil {
}
