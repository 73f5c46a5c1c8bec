/*
 * Lets the user log glasses of water for one calendar day's note and shows progress toward a daily
 * target. The Cell taken from the launching intent holds the note whose water JSON is read and
 * rewritten. initView wires the top-bar buttons and calls refreshAmount, which animates the total,
 * updates the target text and rebuilds the cup grid through refreshCupRows and createCupRow. A tap
 * on a cup goes to onCupClicked, which rewrites the note's list, fires confetti when the target is
 * newly crossed, and calls initView again to redraw. The back key, back button and right button
 * call saveAndFinish, which writes the note to the database and returns its water fields to the
 * caller. For today's note, a WaterSyncManager listener registered in onCreate applies outside
 * changes and is removed in onDestroy.
 */
package com.dralavia.periodcalendar.subnote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model.WaterItem;
import com.dralavia.periodcalendar.permission.PermissionGuide;
import com.dralavia.periodcalendar.setting.WaterSettingActivity;

import java.util.ArrayList;

import data.AppConfig;
import data.WaterNoteHelper;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;

import prefs.SettingsStore;

import nl.dionsegijn.konfetti.models.Size;


import ui.ViewUtils;

import util.BatteryHelper;
import util.EventTracker;
import util.WaterAmountText;

import watch.WidgetUpdater;

import sync.WaterSyncManager;

public class NoteWaterActivity extends BaseActivity {
    /**
     * The value -1 means no total has been shown yet, so refreshAmount sets the text without
     * animating. Otherwise this holds the last displayed total, which checkTargetReached compares
     * against to detect a crossing of the target.
     */
    int lastAmount;
    /**
     * Indexes of cups added by the latest tap; createCupRow animates only these. onCupClicked
     * clears the list before each change, so a removal animates nothing.
     */
    ArrayList<Integer> newlyAddedIndexes;
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;
    /**
     * Set when the guide banner is tapped, so that onResume re-checks the banner's visibility
     * after the user returns.
     */
    private boolean reminderClicked;
    /**
     * Holds the result of PermissionGuide.showGuide, or -1 when nothing is pending; onResume
     * reacts only to 1 or 2.
     */
    private int reminderSource;

    private WaterSyncManager.WaterChangeListener listener;

    private RelativeLayout reminderGuideLayout;
    /**
     * Read from the intent in initData; its note is edited in place by taps and sync updates and
     * is only persisted in saveAndFinish.
     */
    Cell cell;

    private KonfettiView konfettiView;

    ImageView targetStar;
    TextView drinkValue;
    TextView targetValue;
    TextView targetTip;
    LinearLayout waterContentLayout;
    TextView waterSettingView;

    /**
     * Shared by row slicing, cup width and row count, so changing it reflows the whole grid.
     */
    private final int cupsPerRow = 6;
    private final int defaultAmount = 0;

    public NoteWaterActivity() {
        this.lastAmount = -1;
        this.newlyAddedIndexes = new ArrayList<>();
        this.reminderClicked = false;
        this.reminderSource = -1;
    }

    /**
     * Shows the banner only when all three checks pass: the stored guide setting is not empty,
     * PermissionGuide wants the guide, and AppConfig has it enabled. In every other case the
     * banner is hidden.
     */
    private void updateReminderGuide() {
        if (!SettingsStore.getReminderGuide(this).equals("") && PermissionGuide.shouldShowGuide(this) && AppConfig.isReminderGuideEnabled(this)) {
            reminderGuideLayout.setVisibility(View.VISIBLE);
            reminderGuideLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reminderSource = PermissionGuide.showGuide(NoteWaterActivity.this, "water");
                    reminderClicked = true;
                    EventTracker.getInstance().sendEvent(NoteWaterActivity.this, TAG, "提醒不来", "water");
                }
            });
        } else {
            reminderGuideLayout.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        super.onResume();

        // The flag is reset first, so the banner is re-evaluated only once per tap.
        if (reminderClicked) {
            reminderClicked = false;
            updateReminderGuide();
        }
        // Logs that battery optimization was allowed after the guide, then resets the source to -1
        // so later resumes do not log it again.
        if ((reminderSource == 1 || reminderSource == 2) && BatteryHelper.isIgnoringBatteryOptimizations(this)) {
            analytics.EventLogger.logEvent(this, "电池引导", "allow-" + reminderSource + "-water");
            reminderSource = -1;
        }
    }

    /**
     * Reads the target and the current total from the note, updates the header texts and rebuilds
     * the grid. At the end, lastAmount always equals the new total, whichever branch ran.
     */
    private void refreshAmount() {

        int target = AppConfig.getWaterTarget(this);
        int amount = WaterNoteHelper.getTotalAmount(this, cell.getNote());

        if (lastAmount == -1) {
            lastAmount = amount;
            drinkValue.setText(String.valueOf(amount));
        } else if (lastAmount != amount) {
            // For example, with 500 shown and a new total of 750, the text counts from 500 to 750
            // over 500 ms. lastAmount is updated at once, so the next call compares against 750.
            ValueAnimator animator = ValueAnimator.ofInt(lastAmount, amount);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = ((Integer) animation.getAnimatedValue()).intValue();
                    drinkValue.setText(String.valueOf(animatedValue));
                }
            });
            animator.setDuration(500);
            animator.start();
            lastAmount = amount;
        } else {
            lastAmount = amount;
        }

        // A total equal to the target already counts as complete, so the star shows.
        if (amount < target) {
            targetStar.setVisibility(View.INVISIBLE);
            targetTip.setText(R.string.target);
        } else {
            targetStar.setVisibility(View.VISIBLE);
            targetTip.setText(R.string.target_complete);
        }

        // A unit setting of 0 selects the millilitre label; any other value selects fluid ounces.
        targetValue.setText("/" + target + " " + getString(AppConfig.getWaterUnit(this) == 0 ? R.string.unit_ml : R.string.unit_floz));

        refreshCupRows(amount, target);
    }

    /**
     * This must run before refreshAmount overwrites lastAmount, because it compares against the
     * total shown before the change. With a target of 2000, going from 1800 to 2000 fires
     * confetti; going from 2000 to 2250 does not fire it again.
     */
    private void checkTargetReached() {
        int amount = WaterNoteHelper.getTotalAmount(this, cell.getNote());
        int target = AppConfig.getWaterTarget(this);
        if (amount >= target && lastAmount < target) {
            EventTracker.getInstance().sendEvent(this, TAG, "Target完成", "");
            showConfetti(this);
        }
    }

    /**
     * Builds one horizontal row covering indexes from rowIndex*6 up to min(that+6,
     * totalItemCount). For example, with 14 cells, row 2 holds indexes 12 and 13 only. The
     * defaultAmount parameter shadows the field of the same name.
     */
    private View createCupRow(final ArrayList<WaterItem> waterItemList, final int rowIndex, final int totalItemCount, final int unitType, final int cupType, final int defaultAmount) {
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setGravity(Gravity.BOTTOM);

        int startIndex = rowIndex * cupsPerRow;
        int endIndex = Math.min(startIndex + cupsPerRow, totalItemCount);
        int cupsInRow = endIndex - startIndex;

        for (int i = 0; i < cupsInRow; i++) {
            View cupView = LayoutInflater.from(this).inflate(R.layout.water_cup_line_item, null);
            ImageView cupImageView = (ImageView) cupView.findViewById(R.id.cup_img);
            TextView cupSizeView = (TextView) cupView.findViewById(R.id.cup_size);

            final int itemIndex = startIndex + i;

            // Indexes inside the stored list show a filled cup with that item's own amount; later
            // indexes are placeholder empty cups labelled with the configured cup size. A cupType
            // outside 0 to 2 sets no image.
            if (itemIndex < waterItemList.size()) {
                WaterItem item = waterItemList.get(itemIndex);

                switch (cupType) {
                    case 0:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_1);
                        break;
                    case 1:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_2);
                        break;
                    case 2:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_3);
                        break;
                }

                int amount = item.getAmount(this);

                cupSizeView.setText(unitType == 0 ? WaterAmountText.formatMilliliters(this, amount) : WaterAmountText.formatFluidOunces(this, amount));
            } else {
                switch (cupType) {
                    case 0:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_1_empty);
                        break;
                    case 1:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_2_empty);
                        break;
                    case 2:
                        cupImageView.setImageResource(R.drawable.icon_cup_type_3_empty);
                        break;
                }

                cupSizeView.setText(unitType == 0 ? WaterAmountText.formatMilliliters(this, defaultAmount) : WaterAmountText.formatFluidOunces(this, defaultAmount));
            }

            // Every cup gets the same fixed width, so a short last row stays left-aligned under
            // the full rows above it.
            int cupWidth = getCupWidth();
            LinearLayout.LayoutParams cupParams = new LinearLayout.LayoutParams(cupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            rowLayout.addView(cupView, cupParams);

            // The captured itemIndex is the absolute position in the grid, not the position within
            // the row, which is what onCupClicked expects.
            cupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCupClicked(itemIndex, defaultAmount, unitType);
                }
            });

            // Plays the cup animation on cups added by the last tap, so only the new cups move
            // after the redraw.
            for (Integer index : newlyAddedIndexes) {
                if (itemIndex == index) {
                    Animation rotateAnimation =  AnimationUtils.loadAnimation(this, R.anim.water_cup);
                    cupImageView.startAnimation((ScaleAnimation) rotateAnimation);
                }
            }

        }

        return rowLayout;
    }

    // Tapping the last filled cup removes it, an earlier filled cup drops the cups after it,
    // and an empty cup fills every cup up to it.
    private void onCupClicked(int itemIndex, int defaultAmount, int unitType) {
        ArrayList<WaterItem> waterItemList = WaterNoteHelper.getWaterItems(this, cell.getNote());
        int itemCount = waterItemList.size();
        newlyAddedIndexes.clear();
        // With 3 stored cups (indexes 0 to 2), tapping 2 keeps 0 and 1, and tapping 0 keeps only
        // index 0.
        if (itemIndex == itemCount - 1) {
            ArrayList<WaterItem> newList = new ArrayList<>();
            for (int i = 0; i < itemCount - 1; i++) {
                newList.add(waterItemList.get(i));
            }
            cell.getNote().setWater(WaterNoteHelper.toJson(newList));
        } else if (itemIndex < itemCount - 1) {
            ArrayList<WaterItem> newList = new ArrayList<>();
            for (int i = 0; i <= itemIndex; i++) {
                newList.add(waterItemList.get(i));
            }
            cell.getNote().setWater(WaterNoteHelper.toJson(newList));
        } else {
            // Tapping empty cell 5 with 3 stored cups gives addCount = 5 + 1 - 3 = 3. It adds
            // items at indexes 3, 4 and 5, each with the configured cup size and unit, and marks
            // them for animation.
            int addCount = itemIndex + 1 - itemCount;
            for (int i = 0; i < addCount; i++) {
                newlyAddedIndexes.add(i + itemCount);
                waterItemList.add(new WaterItem(defaultAmount, unitType));
            }
            cell.getNote().setWater(WaterNoteHelper.toJson(waterItemList));
        }


        // The note is changed in memory only here; it reaches the database when saveAndFinish
        // runs. initView then redraws the whole screen, including the grid.
        checkTargetReached();

        initView();
    }

    /**
     * Subtracts 24 dp of padding on each side and splits the rest six ways. For example, a 1080 px
     * screen at density 3 loses 144 px, and 936 / 6 gives 156 px per cup.
     */
    private int getCupWidth() {
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float padding = 24 * 2 * getResources().getDisplayMetrics().density;
        return (int) ((screenWidth - padding) / cupsPerRow);
    }

    private void refreshCupRows(int amount, int target) {
        ArrayList<WaterItem> waterItemList = WaterNoteHelper.getWaterItems(this, cell.getNote());
        int itemCount = waterItemList.size();

        int defaultAmount = AppConfig.getCupSize(this);
        int cupType = AppConfig.getCupType(this);
        int unitType = AppConfig.getWaterUnit(this);

        // One extra empty cup, or enough empty cups to reach the target.
        itemCount += 1;

        // When below target, enough empty cups are shown to reach the target instead of just one.
        // For example, with a target of 2000, a total of 500, 250 per cup and 2 stored items: 1500
        // is still needed, ceil(1500/250) = 6, and itemCount = 3 - 1 + 6 = 8.
        if (amount < target) {
            int needDrinkAmount = target - amount;
            int needCount = Double.valueOf(Math.ceil((needDrinkAmount * 1.0f) / defaultAmount)).intValue();
            itemCount = itemCount - 1 + needCount;
        }

        // Rounds up so that a partial row still gets drawn; 8 cells give ceil(8/6) = 2 rows.
        int rowCount = Double.valueOf(Math.ceil((itemCount * 1.0f) / cupsPerRow)).intValue();

        // The grid is rebuilt from scratch on every refresh, so old rows must be cleared first or
        // they would stack.
        waterContentLayout.removeAllViews();

        for (int i = 0; i < rowCount; i++) {
            View rowView = createCupRow(waterItemList, i, itemCount, unitType, cupType, defaultAmount);
            waterContentLayout.addView(rowView);
        }
    }

    /**
     * Stamps the update time, writes the note to the database, and returns the time, water JSON
     * and note id to the caller with RESULT_OK.
     */
    private void saveAndFinish() {
        Intent intent = new Intent();
        cell.getNote().waterUpdateTime = System.currentTimeMillis();
        AppConfig.dataHelper.updateNote(this, AppConfig.database, cell.getNote());
        // Widgets are refreshed only when the current day index still matches and the note's date
        // is today.
        if (AppConfig.dataHelper.getDayIndex(System.currentTimeMillis()) == AppConfig.dataHelper.getCurrentDayIndex()
                && AppConfig.dataHelper.isSameDay(System.currentTimeMillis(), cell.getNote().getDate())) {
            WidgetUpdater.updateWidgets(this);
        }
        intent.putExtra("water_update_time", cell.getNote().waterUpdateTime);
        intent.putExtra("water", cell.getNote().getWater());
        intent.putExtra("_id", cell.getNote().getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void findView() {
        backButton = (ImageButton) findViewById(R.id.bt_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        rightButton = (ImageButton) findViewById(R.id.bt_right);
        // Only these two skin packages swap the top-bar background; any other skin keeps the
        // layout's default.
        if (ViewUtils.getSkinPackage(this).equals("com.dralavia.periodcalendar.skin.holo.blue")) {
            findViewById(R.id.top_bar).setBackgroundResource(R.drawable.bg_topbar_holo_blue);
        } else if (ViewUtils.getSkinPackage(this).equals("com.dralavia.periodcalendar.skin.holo.green")) {
            findViewById(R.id.top_bar).setBackgroundResource(R.drawable.bg_topbar_holo_green);
        }

        targetStar = (ImageView) findViewById(R.id.target_star);
        drinkValue = (TextView) findViewById(R.id.drink_value);
        targetValue = (TextView) findViewById(R.id.target_value);
        targetTip = (TextView) findViewById(R.id.target_tip);
        waterContentLayout = (LinearLayout) findViewById(R.id.water_content_layout);
        waterSettingView = (TextView) findViewById(R.id.water_setting);
        reminderGuideLayout = (RelativeLayout) findViewById(R.id.reminder_guide_layout);
        konfettiView = (KonfettiView) findViewById(R.id.kv_robbin);
    }

    @Override
    public void initData() {
        cell = (Cell) getIntent().getSerializableExtra("cell");

        // Opens the water settings with request code 0. onActivityResult matches that code and
        // redraws on RESULT_OK, so a new target, cup size, cup type or unit takes effect at once.
        waterSettingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(NoteWaterActivity.this, WaterSettingActivity.class);
                startActivityForResult(intent, 0);
                EventTracker.getInstance().sendEvent(NoteWaterActivity.this, TAG, "GoSetting", "");
            }
        });
    }

    @Override
    public void initView() {
        // The back button, the right button and, on non-default skins, the title all hide the
        // keyboard and then save, so every exit from the top bar persists the note.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                saveAndFinish();
            }
        });
        titleView.setText(getString(R.string.drink_water));
        if (!ViewUtils.isDefaultSkin(this)) {
            titleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    saveAndFinish();
                }
            });
        }

        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                saveAndFinish();
            }
        });

        updateReminderGuide();


        String link = getString(R.string.main_setting);
        // The settings link is shown underlined by wrapping the text in an HTML underline tag.
        waterSettingView.setText(Html.fromHtml("<u>" + link + "</u>"));

        refreshAmount();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as cancelling settings, leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                initView();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default skin and the other skins use different layouts, so both layouts must contain
        // every id that findView looks up.
        if (ViewUtils.isDefaultSkin(this)) {
            setContentViewCustom(R.layout.note_water);
        } else {
            setContentViewCustom(R.layout.note_water_holo);
        }
        dontLoadBannerAd = true;
        // The order matters: initData attaches a listener to a view found by findView, and
        // initView reads the cell that initData loads.
        findView();
        initData();
        initView();


        // Only today's note listens for synced changes; other days are edited here alone.
        if (cell != null && dateutil.DateFormatUtils.isToday(cell.getNote().getDate())) {
            listener = new WaterSyncManager.WaterChangeListener() {
                @Override
                public void onWaterChanged(final long updateTime, final String json, final long amount) {
                    // The callback touches views, so its work is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (cell != null) {
                                    cell.getNote().setWater(json);
                                    cell.getNote().setWaterAmount(amount);
                                    cell.getNote().waterUpdateTime = updateTime;

                                    // Runs before refreshAmount for the same reason as in
                                    // onCupClicked: the crossing check needs the previously shown
                                    // total.
                                    checkTargetReached();
                                    refreshAmount();
                                }

                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }

                        }
                    });


                }
            };
            WaterSyncManager.Companion.getInstance().addListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the shared manager stops calling into a destroyed screen.
        if (listener != null) {
            WaterSyncManager.Companion.getInstance().removeListener(listener);
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and returns a result instead of closing the screen without one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
    }

    public void setTAG() {
        // Sets the screen tag that is sent with every event this screen tracks.
        TAG = "喝水界面";
    }

    public void showConfetti(Context context) {
        int[] colors = new int[4];
        colors[0] = context.getResources().getColor(R.color.lt_yellow);
        colors[1] = context.getResources().getColor(R.color.lt_orange);
        colors[2] = context.getResources().getColor(R.color.lt_purple);
        colors[3] = context.getResources().getColor(R.color.lt_pink);
        konfettiView.build().addColors(colors).setDirection(0, 359.0d).setSpeed(4.0f, 9.0f).setFadeOutEnabled(true).setTimeToLive(1800).addShapes(new Shape[]{Shape.RECT, Shape.CIRCLE}).addSizes(new Size(12, 6.0f)).setPosition((float) (-50), (float) (context.getResources().getDisplayMetrics().widthPixels + 50), -50.0f, (float) -50).streamFor(context.getResources().getDisplayMetrics().widthPixels > 720 ? 200 : 100, 2000);
    }
}
