/*
 * Singleton that requests the exit ad. show checks the ads-disabled setting, builds a request list
 * from AdConfigs' quit-ad items using notification tags, and passes it to the shared AlriDorAd
 * instance's loadAd. The layout id stays 0 except for one theme package, which selects a green
 * native card layout.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.ads.ADRequestList;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;

import adcore.AdItem;

import app.ads2.AdConfigs;
import alridor.AlriDorAd;
import app.theme.ThemeResources;
import app.backup2.AdPrefs;
import app.backup2.DeviceInfo;

public class ExitAdManager {


    private static ExitAdManager instance = null;

    private boolean initialized = false;

    private AlriDorAd ad;

    /**
     * the global ExitAdManger
     *
     * @return ExitAdManager
     */
    public static synchronized ExitAdManager getInstance() {
        if (instance == null) {
            instance = new ExitAdManager();
        }
        return instance;
    }

    public AlriDorAd getAd(Activity activity) {
        // Takes AlriDorAd's shared instance on the first call and keeps it.
        if(ad == null){
            ad = AlriDorAd.getInstance();
        }
        return ad;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private ExitAdManager() {
    }

    public void show(final Activity c){
        if(AdPrefs.isAdsDisabled(c)){
            return;
        }

        // Both boolean flags passed to loadAd are false for this call.
        getAd(c).loadAd(c, buildAdList(c), false, false);
    }

    private ADRequestList buildAdList(Context context) {
        ADRequestList requestList = new ADRequestList();

        int layoutId = 0;
        if(ThemeResources.getThemePackage(context).equals("com.dralavia.periodcalendar.skin.holo.green")){
            layoutId = R.layout.ad_native_card_exit_ad_green;
        }

        ArrayList<AdItem> items = AdConfigs.getQuitAdsDefault(context, layoutId, DeviceInfo.getInstance(context).getNotificationTagsJson(context), true);
        requestList.addAll(items);

        return requestList;
    }
}
