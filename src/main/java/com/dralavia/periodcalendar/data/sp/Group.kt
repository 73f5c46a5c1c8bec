/*
 * Four ad groups, each tied to a fixed string key.
 */
package com.dralavia.periodcalendar.data.sp

enum class Group(val key: String) {
    SUB_BANNER("sub_banner"),
    NATIVE_OPEN("native_open"),
    REWARD_VIDEO("reward_video"),//激励视频
    INTERSTITIAL("interstitial")//插屏
}
