package com.dralavia.periodcalendar.ads

import com.google.ads.ADRequestList
import adlistener.BannerAdListener

/**
 * 主页面Banner广告加载队列
 */
class MainPageBannerAdLoadList(p: BannerAdListener?) :
    ADRequestList(p)
