/*
 * Maps each push repeat type to the string key used on the wire. fromKey scans the entries in
 * declaration order and returns the first whose key matches, so an unknown or differently cased
 * key gives null.
 */
package com.dralavia.periodcalendar.notification.repeat

/**
 * 推送的重复类型。
 *
 * wire 值通过 [key] 访问。
 */
enum class FcmRepeatType(val key: String) {
    DAILY_LOG("daily"),

    WATER("water"),

    PILL_DAILY("pill_daily"),
    ;

    companion object {

        /**
         * 根据 wire [key] 查找枚举项。未知 key 返回 null。
         */
        fun fromKey(key: String): FcmRepeatType? = entries.firstOrNull { it.key == key }
    }
}
