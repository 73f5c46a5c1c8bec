package com.dralavia.periodcalendar.ads

import com.google.ads.ADRequestList
import adlistener.BannerAdListener as AdRequestParams

/**
 * 主页面Banner广告加载队列
 */
class MainPageBannerAdLoadList(p: AdRequestParams?) :
    ADRequestList(p)
