/*
 * Shows every pet from PetManager across ViewPager pages and lets the user pick one, sometimes
 * only after an ad. onCreate runs findView, initData and initView in that order, because initView
 * pages the pets list that initData fills; a restored instance instead relaunches itself with the
 * same extras and finishes. A tap goes through onPetClicked, which uses the pet's endIndex to
 * either call selectPet directly or start loadAd. The ad callbacks share progressDialog, then
 * select the pet or, for endIndex 1, park it in the static PetManager.replacePet. onResume picks
 * up a parked pet and shows the success dialog, which also selects it.
 */
package com.dralavia.periodcalendar.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import app.adapter.PagerFragmentAdapter;

import ads.InterstitialAdManager;
import ads.RewardVideoAdManager;

import pet.AppConfig;
import pet.PetManager;

import prefs.ActivityGuard;
import prefs.SettingPreferences;
import prefs.SettingsPrefs;

import org.json.JSONArray;

import dialog.PetUnlockDialog;

import utils.AdConfigHelper;
import util.EventTracker;
import utils.NetworkChecker;

import pet.PetPageFragment;

import widget.WidgetUpdater;

import app.item.ValueHolder;

public class ChoosePetActivity extends BaseSettingActivity {
    private ViewPager viewPager;
    private ArrayList<ValueHolder> pets;
    private PagerFragmentAdapter pagerAdapter;
    /**
     * Shared by loadAd and the ad callbacks. onVideoPlayComplete and onVideoLoadFail act only
     * while it is non-null and showing, and then null it, so a second callback for the same load
     * does nothing in them.
     */
    private ProgressDialog progressDialog;
    /**
     * Only one unlock dialog is kept at a time; each show method dismisses the previous one before
     * replacing it. It is built with 0 in showUnlockDialog, 1 in showUnlockSuccess and 2 in
     * showUnlockFailDialog.
     */
    private PetUnlockDialog unlockDialog;
    private boolean fromMain = false;// 是否是主界面跳转过来的
    /**
     * -1 means no target; onCreate fills it with the current pet id, and initView may override it
     * with a pending replacePet.
     */
    private int targetPet = -1;// 要选择的宠物
    /**
     * Set only on the relaunch path in onCreate, so onResume of that finishing instance leaves
     * replacePet for the new instance.
     */
    private boolean restored = false;

    /**
     * Reached from the reward listener's onAdLoadSuccess; the reward ad is shown only if the
     * loading dialog is still up, so a load that arrives after the dialog closed shows nothing.
     */
    private void onVideoPlayComplete(ValueHolder pet) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                RewardVideoAdManager.getInstance().showAd(ChoosePetActivity.this);
                EventTracker.getInstance().sendEvent(ChoosePetActivity.this, TAG, "视频加载成功", "宠物:" + pet.startIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the config wants interstitials only, and as the fallback when the reward ad fails
     * to load. A loaded interstitial is handled like a finished video through onVideoLoadSuccess,
     * so the pet is granted at load time rather than after viewing.
     */
    private void showInterstitialAd(ValueHolder pet) {
        Log.e("ad_log", "插屏 load");
        InterstitialAdManager.getInstance()
                .loadAd(this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdLoadSuccess() {
                        onVideoLoadSuccess(pet);
                        Log.e("ad_log", "插屏 load 成功");
                    }

                    @Override
                    public void onAdLoadFail() {
                        onVideoLoadFail(pet);
                        Log.e("ad_log", "插屏 load 失败");
                    }

                    @Override
                    public void onAdClosed() {
                        dismissProgressDialog();
                        Log.e("ad_log", "插屏 关闭");
                    }
                });
    }

    private void loadAd(final ValueHolder pet) {
        // The dialog must exist before the request starts, since the callbacks below check it to
        // decide whether to act.
        progressDialog = new ProgressDialog(ChoosePetActivity.this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (AdConfigHelper.getInstance(ChoosePetActivity.this).useInterstitialOnly(this)) {
            showInterstitialAd(pet);
        } else {
            Log.e("ad_log", "激励视频 load");
            // onAdLoadSuccess shows the ad through onVideoPlayComplete, while onAdPlaySuccess
            // grants the pet through onVideoLoadSuccess. A load failure leaves the progress dialog
            // open for the interstitial attempt.
            RewardVideoAdManager.getInstance()
                    .loadAd(this, new RewardVideoAdManager.RewardVideoAdListener() {
                        @Override
                        public void onAdPlaySuccess() {
                            onVideoLoadSuccess(pet);
                            Log.e("ad_log", "激励视频 播放成功");
                        }

                        @Override
                        public void onAdLoadSuccess() {
                            onVideoPlayComplete(pet);
                            Log.e("ad_log", "激励视频 load 成功");
                        }

                        @Override
                        public void onAdLoadFail() {
                            Log.e("ad_log", "激励视频 load 失败");
                            showInterstitialAd(pet);
                        }

                        @Override
                        public void onAdClosed() {
                            dismissProgressDialog();
                            Log.e("ad_log", "激励视频 关闭");
                        }
                    });
        }
        EventTracker.getInstance().sendEvent(this, TAG, "加载视频", "宠物:" + pet.startIndex);
    }

    /**
     * Reached only from onVideoLoadFail for pets whose endIndex is 1.
     */
    private void showUnlockFailDialog(ValueHolder pet) {
        if (unlockDialog != null) {
            unlockDialog.dismiss(this);
        }
        unlockDialog = new PetUnlockDialog(pet, 2);
        unlockDialog.show(this);
        EventTracker.getInstance().sendEvent(this, "setting_主题宠物解锁", "宠物解锁失败", "");
        EventTracker.getInstance().sendEvent(this, TAG, "失败解锁对护框", "弹出:" + pet.startIndex);
    }

    /**
     * Confirming starts loadAd; cancelling does nothing, so the pet's state stays as it was.
     */
    private void showUnlockDialog(final ValueHolder pet) {
        if (unlockDialog != null) {
            unlockDialog.dismiss(this);
        }
        unlockDialog = new PetUnlockDialog(pet, 0);
        unlockDialog.setListener(new PetUnlockDialog.PetUnlockListener() {
            @Override
            public void onUnlock(ValueHolder pet) {
                loadAd(pet);
            }

            @Override
            public void onCancel(ValueHolder pet) {

            }

        });

        unlockDialog.show(this);
        EventTracker.getInstance().sendEvent(this, TAG, "解锁对护框", "弹出:" + pet.startIndex);
    }

    /**
     * The pet is made current while the success dialog is on screen, via selectPet.
     */
    private void showUnlockSuccess(ValueHolder pet) {
        if (unlockDialog != null) {
            unlockDialog.dismiss(this);
        }
        unlockDialog = new PetUnlockDialog(pet, 1);
        unlockDialog.setPet(pet);
        unlockDialog.show(this);
        selectPet(pet);
        EventTracker.getInstance().sendEvent(this, "setting_主题宠物解锁", "宠物解锁成功", "");
        EventTracker.getInstance().sendEvent(this, TAG, "成功解锁对护框", "弹出:" + pet.startIndex);
    }

    private void selectPet(ValueHolder pet) {
        try {
            ValueHolder previousCurrentPet = null;
            // Demotes whichever pet holds 3: ad-free users get 0; otherwise ids below 5 get 0 and
            // the rest get 2. For example, pet 7 for a non-ad-free user returns to 2, so tapping
            // it again goes back through the ad path. If no pet holds 3, previousCurrentPet stays
            // null and is passed as null to updateFragments.
            for (ValueHolder pet1 : pets) {
                // 3: the currently selected pet
                if (pet1.endIndex == 3) {
                    if (ActivityGuard.isAdFree(this)) {
                        pet1.endIndex = 0;
                    } else {
                        if (pet1.startIndex < 5) {
                            pet1.endIndex = 0;
                        } else {
                            pet1.endIndex = 2;
                        }
                    }
                    previousCurrentPet = pet1;
                }
            }
            // Must be read before endIndex is overwritten with 3 below.
            boolean isVideoUnlock = pet.endIndex == 1;
            pet.endIndex = 3;
            // The whole body sits in one try, so an exception partway leaves earlier writes in
            // place and skips later ones, such as the widget and page refresh.
            SettingPreferences.markPetChanged(this);

            // Two lists are kept: the selected-ids list gets this id, and the unlocked-ids list is
            // merged with PetManager's unlocked map.
            addUnlockedPetId(pet.startIndex);
            saveUnlockedPets();
            SettingPreferences.setPetIcon(this, PetManager.getCurrentPetIcon(this));
            SettingsPrefs.setCurrentPetId(this, pet.startIndex);
            WidgetUpdater.updateAll(this);
            EventTracker.getInstance().sendEvent(this, TAG, "选择宠物", "" + pet.startIndex);
            if (pagerAdapter != null) {
                pagerAdapter.updateFragments(previousCurrentPet, pet, isVideoUnlock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void back() {
        finish();
    }


    private void saveUnlockedPets() {
        // Merges PetManager's unlocked ids into the stored JSON array, skipping ids already
        // present by a linear scan. For example, stored [1,4] with unlocked keys {4,6} becomes
        // [1,4,6]. New ids follow the key set's iteration order. Stored text that fails to parse
        // falls back to an empty array, so its old contents are dropped.
        Set<Integer> unlockedPetIds = PetManager.getUnlockedPets(this).keySet();
        Iterator<Integer> iterator = unlockedPetIds.iterator();
        String json = AppConfig.getUnlockedPetIds(this);
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonArray = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (iterator.hasNext()) {
            int id = iterator.next();
            boolean exist = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optInt yields 0 for an entry that is not a number, so such an entry is compared
                // as 0.
                int id2 = jsonArray.optInt(i);
                if (id == id2) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                jsonArray.put(id);
            }
        }
        AppConfig.setUnlockedPetIds(this, jsonArray.toString());
    }

    /**
     * 记录宠物id
     */
    private void addUnlockedPetId(int id) {
        // Appends the id once; an id already present returns without writing. Unparsable JSON, or
        // a non-integer entry hit by getInt, throws and is caught, so nothing is saved.
        String json = AppConfig.getSelectedPetIds(this);
        JSONArray jsonArray;
        try {
            if (!TextUtils.isEmpty(json)) {
                jsonArray = new JSONArray(json);
            } else {
                jsonArray = new JSONArray();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                int id2 = jsonArray.getInt(i);
                if (id == id2) {
                    return;
                }
            }
            jsonArray.put(id);
            AppConfig.setSelectedPetIds(this, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void findView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        pets = PetManager.getAllPets(ChoosePetActivity.this);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.choose_pet));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The threshold is the 16:9 ratio. A 1080x2340 screen gives about 2.17, so 12 pets per
        // page; an 800x1280 screen gives 1.6, so 9.
        float radio = (float) height / width;
        boolean isLong = radio >= 1.7777778F;
        int pageCount = 9;
        if (isLong) {
            pageCount = 12;
        }

        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        // Ceiling division: 25 pets at 12 per page gives 2 + 1 = 3 pages.
        int size =
                pets.size() / pageCount + (pets.size() % pageCount == 0 ? 0 : 1);
        ArrayList<PetPageFragment> fragments = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            ArrayList<ValueHolder> subPets = new ArrayList<>();
            // The last page takes the remainder, for example 25 % 12 = 1 pet.
            if (index == size - 1) {
                // 最后一页
                for (int subIndex = 0; subIndex < pets.size() % pageCount; subIndex++) {
                    subPets.add(pets.get(index * pageCount + subIndex));
                }
            } else {
                for (int subIndex = 0; subIndex < pageCount; subIndex++) {
                    subPets.add(pets.get(index * pageCount + subIndex));
                }
            }
            fragments.add(PetPageFragment.newInstance(isLong, index));
        }

        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);


        // A pending replacePet overrides targetPet, so the pager opens on the page of the pet that
        // was just unlocked.
        ValueHolder replacePet = PetManager.replacePet;
        if (replacePet != null) {
            targetPet = replacePet.startIndex;
        }

        if (targetPet != -1) {
            // 要选择宠物页
            int page = 0;
            // The page is the pet's list index divided by pageCount, so index 14 at 12 per page
            // opens page 1; if no pet matches, page stays 0. The unlock prompt appears only when
            // no replacement is pending, the pet is locked and the user is not ad-free.
            for (int i = 0; i < pets.size(); i++) {
                if (targetPet == pets.get(i).startIndex) {
                    page = i / pageCount;
                    if (PetManager.replacePet == null
                            && !PetManager.isUnlocked(this, pets.get(i))
                            && !ActivityGuard.isAdFree(this)) {
                        EventTracker.getInstance()
                                .sendEvent(this, "setting_主题宠物解锁", "入口_弹窗展示", "");
                        showUnlockDialog(pets.get(i));
                    }
                    break;
                }
            }
            viewPager.setCurrentItem(page);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this precedes
        // super.onCreate and setContentViewCustom.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        dontLoadBannerAd = true;

        fromMain = "main".equals(getIntent().getStringExtra("from"));

        targetPet = getIntent().getIntExtra("target_pet", -1);// 要选择的宠物
        int currentPetId = PetManager.getCurrentPetId(this);
        // Without a "target_pet" extra, targetPet falls back to the current pet id.
        if (targetPet == -1) {
            targetPet = currentPetId;
        }
        // On restore, a fresh instance is started with the original three extras and this one
        // finishes before any view setup. The raw target_pet extra is forwarded, not the
        // current-pet fallback computed above.
        if (savedInstanceState != null) {
            restored = true;
            Intent intent = new Intent(this, ChoosePetActivity.class);
            intent.putExtra("from", getIntent().getStringExtra("from"));
            intent.putExtra("target_pet", getIntent().getIntExtra("target_pet", -1));
            intent.putExtra("from_type", getIntent().getStringExtra("from_type"));
            startActivity(intent);
            finish();
            return;
        }

        setContentViewCustom(R.layout.setting_choose_pet);
        // ARGB with alpha 00 makes the action bar fully transparent, which pairs with the overlay
        // feature requested above.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00" +
                "000000")));
        findView();
        initData();
        initView();

        // from_type only picks the event label; an unknown value sends an empty label, and a
        // missing extra sends no event.
        if (getIntent().getStringExtra("from_type") != null) {
            String fromType = getIntent().getStringExtra("from_type");
            switch (fromType) {
                case "setting":
                    EventTracker.getInstance()
                            .sendEvent(this, "setting_主题宠物解锁", "入口_宠物页展示", "setting");
                    break;
                case "pet":
                    EventTracker.getInstance()
                            .sendEvent(this, "setting_主题宠物解锁", "入口_宠物页展示", "首页宠物");
                    break;
                case "egg":
                    EventTracker.getInstance()
                            .sendEvent(this, "setting_主题宠物解锁", "入口_宠物页展示", "首页彩蛋");
                    break;
                case "dialog":
                    EventTracker.getInstance()
                            .sendEvent(this, "setting_主题宠物解锁", "入口_宠物页展示", "首页新增弹窗");
                    break;
                default:
                    EventTracker.getInstance()
                            .sendEvent(this, "setting_主题宠物解锁", "入口_宠物页展示", "");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the back key and the home button just finish the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setTAG() {
        TAG = "宠物选择界面";
    }

    @Override
    public void onResume() {
        super.onResume();
        // replacePet is consumed once: the success dialog shows, then the static is cleared so
        // later resumes don't repeat it. onVideoLoadSuccess sets it for endIndex 1 pets, so the
        // dialog appears when the activity resumes after the ad.
        if (!restored) {
            ValueHolder replacePet = PetManager.replacePet;
            if (replacePet != null) {
                showUnlockSuccess(replacePet);
                PetManager.replacePet = null;
            }
        }
    }

    public void onPetClicked(ValueHolder pet) {
        // 0 selects at once. 2 goes through an ad only when pet videos are enabled and the user is
        // not ad-free. 1 selects when a network is available, otherwise resets the unlock state
        // and prompts. 3, the current pet, and any other value are ignored.
        switch (pet.endIndex) {
            case 0:
                selectPet(pet);
                break;
            case 2:
                if (SettingPreferences.isPetVideoEnabled(this) &&
                        !ActivityGuard.isAdFree(this)) {
                    loadAd(pet);
                } else {
                    selectPet(pet);
                }
                break;
            case 1:
                if (NetworkChecker.isAvailable(this)) {
                    selectPet(pet);
                } else {
                    // 显示解锁框
                    SettingPreferences.setPetUnlockState(ChoosePetActivity.this, 0);
                    showUnlockDialog(pet);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from the ad close callbacks; it does nothing if a load callback already dismissed the
     * dialog.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideoLoadFail(ValueHolder pet) {
        try {
            // Acts only while the loading dialog is up. Pets with endIndex 1 get the failure
            // dialog; any other pet is selected anyway. For example, an endIndex 2 pet with no ad
            // available still becomes current.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                if (pet.endIndex == 1) {
                    showUnlockFailDialog(pet);
                } else {
                    selectPet(pet);
                }
                EventTracker.getInstance().sendEvent(this, TAG, "视频加载失败", "宠物:" + pet.startIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onVideoLoadSuccess(ValueHolder pet) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even when the dialog was already gone. Pets with endIndex 1 wait in replacePet
        // for onResume; others are selected at once, so markPetChanged runs twice for them, once
        // inside selectPet.
        if (pet.endIndex == 1) {
            PetManager.replacePet = pet;
        } else {
            selectPet(pet);
        }
        SettingPreferences.markPetChanged(this);
        EventTracker.getInstance().sendEvent(this, TAG, "视频播放成功", "宠物:" + pet.startIndex);
    }
}
