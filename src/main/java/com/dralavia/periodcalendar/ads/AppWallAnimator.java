/*
 * Builds and animates an app-wall entry badge: a main image plus four or five small star images
 * are added to a container, each started on its own animation, and an analytics event follows.
 * setEnticeIcon separately picks an entice icon from a type that is chosen once and kept in the
 * AppSettings2 singleton.
 */
package com.dralavia.periodcalendar.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AdConfig;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

import java.util.Random;

public class AppWallAnimator {
    public void playAppWall(Context con, ViewGroup layoutApp, int appWallType) {
        // Returns without doing anything when the container already has children, so a repeat call
        // does not stack a second badge.
        if (con == null || layoutApp == null || layoutApp.getChildCount() > 0) {
            return;
        }
        ImageView main = new ImageView(con);
        ImageView star1 = new ImageView(con);
        ImageView star2 = new ImageView(con);
        ImageView star3 = new ImageView(con);
        ImageView star4 = new ImageView(con);
        ImageView star5 = null;

        // Type 0 uses the plain star set and adds a fifth star. Every other type, including 2 to
        // 7, uses the donut star set with four stars.
        if (appWallType == 0) {
            star1.setImageResource(R.drawable.anim_app_wall_02);
            star2.setImageResource(R.drawable.anim_app_wall_03);
            star3.setImageResource(R.drawable.anim_app_wall_04);
            star4.setImageResource(R.drawable.anim_app_wall_05);
            star5 = new ImageView(con);
            star5.setImageResource(R.drawable.anim_app_wall_06);
        } else {
            star1.setImageResource(R.drawable.anim_app_wall_donut_02);
            star2.setImageResource(R.drawable.anim_app_wall_donut_03);
            star3.setImageResource(R.drawable.anim_app_wall_donut_04);
            star4.setImageResource(R.drawable.anim_app_wall_donut_05);
        }

        // Only types 0 to 7 set the main image. Any other value still adds the main view, but with
        // no image.
        switch (appWallType) {
            case 0:
                main.setImageResource(R.drawable.anim_app_wall_01);
                break;
            case 1:
                main.setImageResource(R.drawable.anim_app_wall_donut_01);
                break;
            case 2:
                main.setImageResource(R.drawable.anim_app_wall_gift_01);
                break;
            case 3:
                main.setImageResource(R.drawable.anim_app_wall_sock_01);
                break;
            case 4:
                main.setImageResource(R.drawable.anim_app_wall_entice_5);
                break;
            case 5:
                main.setImageResource(R.drawable.anim_app_wall_entice_6);
                break;
            case 6:
                main.setImageResource(R.drawable.anim_app_wall_entice_7);
                break;
            case 7:
                main.setImageResource(R.drawable.anim_app_wall_entice_8);
                break;
        }
        // Add order sets the drawing order, so the stars are drawn above the main image.
        layoutApp.addView(main);
        layoutApp.addView(star1);
        layoutApp.addView(star2);
        layoutApp.addView(star3);
        layoutApp.addView(star4);
        if (star5 != null) {
            layoutApp.addView(star5);
        }
        Animation animationApp = AnimationUtils.loadAnimation(con, R.anim.app_wall);
        animationApp.reset();
        // Fill-after keeps the main image in the animation's final state instead of snapping back.
        animationApp.setFillAfter(true);
        main.startAnimation(animationApp);

        Animation animation1 = AnimationUtils.loadAnimation(con, R.anim.app_wall_star);
        // Each star gets its own random duration so the stars twinkle out of step: star 1 runs 500
        // to 1099 ms, star 2 500 to 899, star 3 400 to 899, star 4 600 to 999 and star 5 800 to
        // 1199.
        animation1.setDuration(500 + new Random().nextInt(600));
        animation1.reset();
        star1.startAnimation(animation1);

        Animation animation2 = AnimationUtils.loadAnimation(con, R.anim.app_wall_star);
        animation2.setDuration(500 + new Random().nextInt(400));
        animation2.reset();
        star2.startAnimation(animation2);

        Animation animation3 = AnimationUtils.loadAnimation(con, R.anim.app_wall_star);
        animation3.setDuration(400 + new Random().nextInt(500));
        animation3.reset();
        star3.startAnimation(animation3);

        Animation animation4 = AnimationUtils.loadAnimation(con, R.anim.app_wall_star);
        animation4.setDuration(600 + new Random().nextInt(400));
        animation4.reset();
        star4.startAnimation(animation4);

        if (star5 != null) {
            Animation animation5 = AnimationUtils.loadAnimation(con, R.anim.app_wall_star);
            animation5.setDuration(800 + new Random().nextInt(400));
            animation5.reset();
            star5.startAnimation(animation5);
        }
        // The type number is sent as the event label.
        AnalyticsTracker.getInstance().trackEventWithSettings(con,
                "广告统计", "灯塔入口展示统计", "" + appWallType, null);
    }

    public void setEnticeIcon(Context con, ImageView icon) {
        // A value of -1 means no type has been chosen yet. The choice from AdConfig is stored in
        // the shared settings so later calls reuse it.
        if (-1 == AppSettings2.getInstance().enticeType) {
            AppSettings2.getInstance().enticeType = AdConfig.randomAppWallTypeForum(con);
        }
        // Values outside 0 to 3 leave the icon's current image unchanged.
        switch (AppSettings2.getInstance().enticeType) {
            case 0:
                icon.setImageResource(R.drawable.anim_app_wall_entice_9);
                break;
            case 1:
                icon.setImageResource(R.drawable.anim_app_wall_entice_10);
                break;
            case 2:
                icon.setImageResource(R.drawable.anim_app_wall_entice_11);
                break;
            case 3:
                icon.setImageResource(R.drawable.anim_app_wall_entice_12);
                break;
        }
    }
}
