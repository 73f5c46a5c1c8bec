/*
 * Sets process-wide state at application start. It installs the crash handler and locale,
 * initializes error reporting, and loads the unlock flag that AdActivity uses to choose between
 * the PIN screen and the main screen. It also records whether the user is new and puts the process
 * in a rollout group at random.
 */
package com.dralavia.periodcalendar;

import android.app.Application;
import android.os.AsyncTask;

import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AdConfig;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.utils.CrashHandler;
import com.dralavia.periodcalendar.utils.LanguageUtils;

import java.util.Random;

public class App extends Application {
    /**
     * Read by AdActivity's launch choice; set here from stored settings.
     */
    public static boolean unlocked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Exceptions and errors in this block are only printed, so startup goes on.
        try {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            LanguageUtils.applyLocale(this, AppSettings.getLanguage(this));
            AsyncTask<Integer, Void, String> trackGoogleTask = new AsyncTask<Integer, Void, String>() {

                @Override
                protected String doInBackground(Integer... params) {
                    return null;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        ErrorReporter.getInstance().init(this);
        App.unlocked = AppSettings.isUnlocked(this);

        {   // 是否是新用户
            boolean hasKey = AppSettings.getPreferences(this).contains("is_new_user");
            if (!hasKey) {
                AppSettings2.getInstance().newUser = true;
            } else {
                AppSettings2.getInstance().newUser = false;
            }
        }


        {

            // 按比例随机分组
            Random random = new Random();
            // nextInt(100) gives 0 to 99, so a rollout percent of 30 puts about 30% of launches in
            // the group; 0 puts none in, and 100 or more puts all in. The group is drawn anew on
            // each process start.
            int rate = random.nextInt(100);
            if (rate < AdConfig.getRolloutPercent(this)) {
                AppSettings2.getInstance().inRolloutGroup = true;
            } else {
                AppSettings2.getInstance().inRolloutGroup = false;
            }
            AppSettings2.getInstance().rolloutMode = AdConfig.getRolloutMode(this);
            AppSettings2.getInstance().rolloutLevel = AdConfig.getRolloutLevel(this);
        }


    }
}
