// HTTP calls of the partner repository: posts an encrypted payload as the form field "data", or GETs a URL; the reply body, "" or null on failure (network.NetworkUtils does the request).
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import network.NetworkUtils

object HttpRequestUtils {
    @JvmStatic
    fun postMapData(url: String, data: String): String =
        NetworkUtils.post(null, url, "data=" + java.net.URLEncoder.encode(data, "UTF-8")) ?: ""

    @JvmStatic
    fun getRequest(url: String): String? = NetworkUtils.get(url)
}
