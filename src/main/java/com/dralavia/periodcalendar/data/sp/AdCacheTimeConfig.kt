// How long a loaded ad of each group stays valid before it is reloaded.
package com.dralavia.periodcalendar.data.sp

object AdCacheTimeConfig {
    /**
     * Cache times of the ad groups of Group.kt (ms): how long a loaded ad stays usable and how
     * long a request may stay unanswered; stored values ("<key>_ad_cache_time",
     * "<key>_request_cache_time") override the defaults.
     */
    @JvmStatic
    fun getAdCacheTime(group: com.dralavia.periodcalendar.data.sp.Group): Long =
        readTime(group.key + "_ad_cache_time", 60 * 60 * 1000)

    @JvmStatic
    fun getRequestCacheTime(group: com.dralavia.periodcalendar.data.sp.Group): Long =
        readTime(group.key + "_request_cache_time", 60 * 1000)

    private fun readTime(key: String, defaultValue: Int): Long {
        val context = holder.ContextHolder.context ?: return defaultValue.toLong()
        return app.ads.AdPreferences.getInt(context, key, defaultValue).toLong()
    }

    enum class Group(val cacheMillis: Long) {
        NATIVE_OPEN(4 * 3600 * 1000L),
        NATIVE(3600 * 1000L),
        BANNER(3600 * 1000L)
    }
}
