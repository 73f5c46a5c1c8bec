package com.dralavia.periodcalendar.ads

// 用户年龄
enum class AgeStatus {
    // 未知年龄
    UNKNOWN,
    // 未成年
    MINOR,
     // 成人
    ADULT,
}
