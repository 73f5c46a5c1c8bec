package com.dralavia.periodcalendar.model_compat;

import android.graphics.Bitmap;

import com.dralavia.periodcalendar.ads.card.CardAds;

import java.util.List;

/**
 * What the intimacy screen shows and edits. marked is the condom flag (stored as a leading "#"
 * in the note's moods), intimateDetail the times that day and intimateExtra the orgasm flag. The
 * other fields are filled by the screen's background loads.
 */
public class IntercourseData {
    public boolean marked;
    public int intimateDetail = 1;
    public int intimateExtra;
    /** Orgasm days and intimate days of all records. */
    public int statsPrimary;
    public int statsSecondary;
    /** Average days between intimate days and between orgasm days; -1 when unknown. */
    public int frequencyPrimary = -1;
    public int frequencySecondary = -1;
    /** Latest periods, oldest first. */
    public List<PeriodCompat> recentRecords;
    public BBSItem bbsItem;
    public Bitmap hotAvatar;
    public Bitmap newsAvatar;
    public CardAds cardAds;
    public volatile boolean loaded;

    /** Frees the avatars and the ad card. */
    public void release() {
        if (hotAvatar != null && !hotAvatar.isRecycled()) {
            hotAvatar.recycle();
        }
        hotAvatar = null;
        if (newsAvatar != null && !newsAvatar.isRecycled()) {
            newsAvatar.recycle();
        }
        newsAvatar = null;
        if (cardAds != null) {
            cardAds.destroy();
            cardAds = null;
        }
    }
}
