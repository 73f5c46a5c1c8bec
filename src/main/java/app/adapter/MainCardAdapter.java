/*
 * Builds the main screen's cards for a RecyclerView from a list of maps, where each map's "type"
 * entry picks one of seven card builders. onBindViewHolder clears the holder's container and asks
 * a create...View method for a fresh view. That method inflates a card layout, fills its text from
 * the map's keys and sizes it. Sizes come from static helpers that read screen metrics, whether
 * ads are removed, and resources: getButtonLayoutRes picks a size bucket, getCardWidth maps that
 * bucket to a width capped by the screen, and getCardHeight takes a share of the height left after
 * the status bar, a width-based strip and the ad area. Taps go back to the activity through
 * openCalendar, onCardAction or openOvulationSettings, and a builder that throws returns null,
 * which leaves that position's container empty.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;

import app.core.PetUtils;
import image.ImageLoader;
import id.DisplayUtils;
import app.remoteconfig.GlobalSettings;
import app.remoteconfig.SettingsUtils;
import app.backup2.EventReporter;
import app.backup2.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are stored under the "type" key of each item map and returned by
     * getItemViewType. 3 is not assigned, so a map with type 3, or any other unlisted value, binds
     * to an empty container.
     */
    public static final int TYPE_PERIOD = 0;
    public static final int TYPE_PERIOD_COMING = 1;
    public static final int TYPE_LATE = 2;
    public static final int TYPE_PREGNANCY_CARD = 4;
    public static final int TYPE_FERTILE = 5;
    public static final int TYPE_TODAY = 6;
    public static final int TYPE_FERTILE_NONE = 7;
    /**
     * The activity is the inflation context for every card, the source of its strings, dimensions
     * and colours, and the target of all tap callbacks. The pregnancy card reads its cardState
     * field at tap time.
     */
    private final MainActivity activity;
    /**
     * One map per card. "type" must hold an Integer equal to a TYPE_ constant. Builders also read
     * optional keys such as date_text, title, current_date, next_period, btn_text_res,
     * single_line, days and unit, and skip any that are absent. The list is held by reference, not
     * copied.
     */
    private ArrayList<HashMap<String, Object>> items;


    /**
     * The list is taken as is; replace it later through setItems so the view is refreshed.
     */
    public MainCardAdapter(MainActivity activity, ArrayList<HashMap<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    // Height in scaled dp of the area taken by the card, below the status bar and without the ad banner.
    private static float calcBottomHeightDp(Context context) {
        int height = ScreenUtils.getScreenHeight(context);
        float width = ScreenUtils.getScreenWidth(context);
        // Screens at least as wide as 9:16 (e.g. 1080x1920, ratio 0.5625) use 52 percent, and
        // taller ones such as 1080x2340 (ratio about 0.46) use 49. getCardHeight uses the reverse
        // pair, 48 and 51.
        int percent = width * 1.0f / height >= (1.0f * 9 / 16) ? 52 : 49;

        // This is the ratio of the integer_1 resource to 360, and the final dp value is divided by
        // it. A larger resource gives a smaller result, so the thresholds in getButtonLayoutRes
        // then need more physical space.
        float scale = (float) context.getResources().getInteger(R.integer.integer_1) / 360;

        int adHeight = 0;
        // The ad area is subtracted only while ads are shown, so removing ads makes the available
        // height, and with it the chosen sizes, grow.
        if (!GlobalSettings.isRemoveAds(context)) {
            adHeight = DisplayUtils.dp2px(context, 60);
        }
        // Worked case: height 1920 and width 1080 give a strip of 1080/364*30 ≈ 89. If the status
        // bar is 63 px and the ad 180 px, 1588 px remain, and 52 percent of that is about 826 px,
        // which px2dp then converts. The whole expression is float because width is a float.
        float bottomDp = ScreenUtils.px2dp(context, (height - DisplayUtils.getStatusBarHeight(context.getResources()) - (width / 364 * 30) - adHeight) * percent / 100);
        return bottomDp / scale;
    }

    /**
     * Returns the card height in pixels. It repeats the remaining-height calculation of
     * calcBottomHeightDp in pixels, subtracts the cm_dp_6 dimension, and raises the result to at
     * least cm_dp_242 unless the remaining height itself is already below that minimum.
     */
    public static int getCardHeight(Context context) {
        int height = ScreenUtils.getScreenHeight(context);
        float width = ScreenUtils.getScreenWidth(context);
        // The percent pair is reversed from calcBottomHeightDp: 48 for screens at least as wide as
        // 9:16, 51 for taller ones.
        int percent = width * 1.0f / height >= (1.0f * 9 / 16) ? 48 : 51;
        int adHeight = 0;
        if (!GlobalSettings.isRemoveAds(context)) {
            adHeight = DisplayUtils.dp2px(context, 60);
        }

        // The cast truncates: with the 1588 px example and 48 percent, 762.24 becomes 762.
        int PeriodHeight = (int) ((height - DisplayUtils.getStatusBarHeight(context.getResources()) - (width / 364 * 30) - adHeight) * percent / 100);
        int CardHeight = (int) (PeriodHeight - context.getResources().getDimension(R.dimen.cm_dp_6));
        int leastHeight = (int) context.getResources().getDimension(R.dimen.cm_dp_242);
        Log.e("screen_size", "TopHeight:" + PeriodHeight + " CardHeight:" + CardHeight + " minHeight:" + leastHeight);
        // Three outcomes, taking cm_dp_242 as 726 px and cm_dp_6 as 18 px. PeriodHeight 762 gives
        // 744, already above the minimum. PeriodHeight 735 gives 717, which is raised to 726.
        // PeriodHeight 700 gives 682 with both values below the minimum, so 682 is kept and the
        // card is shorter than cm_dp_242.
        if (CardHeight < leastHeight && PeriodHeight < leastHeight) {
            CardHeight = (int) (PeriodHeight - context.getResources().getDimension(R.dimen.cm_dp_6));
            Log.e("screen_size", "result:" + CardHeight);
        } else {
            CardHeight = Math.max(CardHeight, leastHeight);
        }
        return CardHeight;
    }

    /**
     * Card width follows the button layout chosen by getButtonLayoutRes, so both methods must stay
     * in step. Each layout case maps to its own width dimension, and an unknown layout falls back
     * to the same width as the smallest one.
     */
    public static int getCardWidth(Context context) {
        int CardWidth;
        switch (getButtonLayoutRes(context)) {
            case R.layout.layout_main_button_220_186:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_240);
                break;
            case R.layout.layout_main_button_260_224:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_280);
                break;
            case R.layout.layout_main_button_280_241:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_300);
                break;
            case R.layout.layout_main_button_300_258:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_320);
                break;
            case R.layout.layout_main_button_310_265:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_330);
                break;
            case R.layout.layout_main_button_320_275:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_340);
                break;
            case R.layout.layout_main_button_330_286:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_350);
                break;
            case R.layout.layout_main_button_340_292:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_360);
                break;
            case R.layout.layout_main_button_350_303:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_370);
                break;
            case R.layout.layout_main_button_360_310:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_380);
                break;
            case R.layout.layout_main_button_370_320:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_390);
                break;
            case R.layout.layout_main_button_380_330:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_400);
                break;
            case R.layout.layout_main_button_450_398:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_470);
                break;
            default:
                CardWidth = (int) context.getResources().getDimension(R.dimen.cm_dp_240);
                break;
        }

        // The cap keeps dp2px(10 / scale) pixels off the screen width. If scale is 1 and that
        // comes to 30 px, a 1080 px screen caps cards at 1050 px.
        float scale = (float) context.getResources().getInteger(R.integer.integer_1) / 360;
        int maxWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 10 / scale);
        Log.e("screen_size", "CardWidth:" + CardWidth + " maxWidth:" + maxWidth);
        // The smaller value wins, so on narrow screens every card builder gets the screen-limited
        // width and its side spacer shrinks to match. A 1050 px card on a 1080 px screen leaves 15
        // px per side.
        return Math.min(CardWidth, maxWidth);
    }

    private View createFertileView(HashMap<String, Object> map) {
        try {
            // Because the layout is inflated without a parent, layout attributes on its root are
            // not applied; the sizes that matter are set explicitly below.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_fertile, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCalendar(0, 0, 0L, true, "点击排卵卡片");
                }
            });

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            // The spacer takes half of the width left beside the card, which centres it: a 1080 px
            // screen and a 960 px card leave 60 px on each side.
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
            // Fertile cards fix only the background height; its width comes from the layout.
            layoutParams.height = getCardHeight(activity);
            bg.setLayoutParams(layoutParams);

            TextView tvTip = view.findViewById(R.id.tv_tip1);
            tvTip.setText(activity.getString(R.string.main_next_fertile));

            TextView tvDate = view.findViewById(R.id.tv_tip2);
            // Without date_text, tv_tip2 keeps whatever text the layout defines.
            if (map.containsKey("date_text")) {
                tvDate.setText((String) map.get("date_text"));
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View createTodayView(HashMap<String, Object> map) {
        try {
            // Reuses the fertile card layout and the same tap handling. It differs only in the
            // first tip's string and in writing date_text to tv_tip3 instead of tv_tip2.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_fertile, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCalendar(0, 0, 0L, true, "点击排卵卡片");
                }
            });

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
            layoutParams.height = getCardHeight(activity);
            bg.setLayoutParams(layoutParams);

            TextView tvTip = view.findViewById(R.id.tv_tip1);
            tvTip.setText(activity.getString(R.string.today));

            TextView tvDate = view.findViewById(R.id.tv_tip3);
            if (map.containsKey("date_text")) {
                tvDate.setText((String) map.get("date_text"));
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View createPeriodView(HashMap<String, Object> map) {
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_period, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCalendar(0, 0, 0L, true, "点击经期卡片");
                }
            });

            TextView tvTip1 = view.findViewById(R.id.tv_tip1);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvTip1
                    .getLayoutParams();
            // The title sits 12 percent of the card height from the top: a 744 px card gives 89 px
            // after truncation.
            layoutParams1.topMargin = (int) (getCardHeight(activity) * 0.12);
            tvTip1.setLayoutParams(layoutParams1);

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();

            ImageView pet = (ImageView) view.findViewById(R.id.iv_pet);
            // Depending on the current pet id, this sets a built-in image, hides the pet, or loads
            // a file; see loadPetImage.
            loadPetImage(pet);
            ConstraintLayout.LayoutParams layoutParamsPet = (ConstraintLayout.LayoutParams) pet.getLayoutParams();
            pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onCardAction("宠物");
                }
            });

            // The button is styled only when btn_text_res is present. Otherwise start_end_tip
            // keeps the layout's defaults and gets no click handler from this code.
            if (map.containsKey("btn_text_res")) {
                TextView button = (TextView) view.findViewById(R.id.start_end_tip);
                setupButton(button, ((Integer) map.get("btn_text_res")));
            }

            // tvTitle is the same tv_tip1 view whose top margin was set above. With a title,
            // tv_tip2 is centred vertically; without one, it is aligned to the top.
            TextView tvTitle = view.findViewById(R.id.tv_tip1);
            TextView tvInfo2 = view.findViewById(R.id.tv_tip2);
            if (map.containsKey("title")) {
                tvTitle.setText((String) map.get("title"));
                tvInfo2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                tvInfo2.setGravity(Gravity.TOP | Gravity.LEFT);
            }
            if (map.containsKey("current_date")) {
                tvInfo2.setText((String) map.get("current_date"));
            }
            TextView tvInfo3 = view.findViewById(R.id.tv_tip3);
            if (map.containsKey("next_period")) {
                tvInfo3.setText((String) map.get("next_period"));
            }

            // Width and pet size are forced only when this is the only card. With several cards,
            // the background width and the pet's starting size come from the layout.
            layoutParams.height = getCardHeight(activity);
            if (getItemCount() == 1) {
                layoutParams.width = widthPx;
                layoutParamsPet.width = (int) activity.getResources().getDimension(R.dimen.cm_dp_89);
                layoutParamsPet.height = (int) activity.getResources().getDimension(R.dimen.cm_dp_97);
            }
            bg.setLayoutParams(layoutParams);

            // Pet size scales with the card height relative to cm_dp_242. A 744 px card against a
            // 726 px reference gives 1.025, turning a 267 px pet into 273 px. This runs after the
            // single-card override, so the override is scaled too.
            float sizeScale = (float) layoutParams.height / activity.getResources().getDimension(R.dimen.cm_dp_242);
            layoutParamsPet.height = (int) (layoutParamsPet.height * sizeScale);
            layoutParamsPet.width = (int) (layoutParamsPet.width * sizeScale);
            pet.setLayoutParams(layoutParamsPet);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View createLateView(HashMap<String, Object> map) {
        try {
            // The late card uses the same sizing as the period card, but its top margin goes on
            // tv_tip2 and its text uses the fixed colour #1E416B.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_period_late, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCalendar(0, 0, 0L, true, "点击经期卡片");
                }
            });

            TextView tvTip2 = view.findViewById(R.id.tv_tip2);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvTip2
                    .getLayoutParams();
            layoutParams1.topMargin = (int) (getCardHeight(activity) * 0.12);
            tvTip2.setLayoutParams(layoutParams1);

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            // The background image is set here instead of being left to the layout, because the
            // pregnancy card shares this layout with a different image.
            bg.setImageResource(R.drawable.ic_main_head_period_late);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();

            ImageView pet = (ImageView) view.findViewById(R.id.iv_pet);
            loadPetImage(pet);
            ConstraintLayout.LayoutParams layoutParamsPet = (ConstraintLayout.LayoutParams) pet.getLayoutParams();
            pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onCardAction("宠物");
                }
            });

            // The button is styled inline here instead of through setupButton. It always gets the
            // blue background and the fixed text colour, whatever the string id, and its tap label
            // matches setupButton's.
            if (map.containsKey("btn_text_res")) {
                TextView button = (TextView) view.findViewById(R.id.start_end_tip);
                button.setText(activity.getString((Integer) map.get("btn_text_res")));
                button.setTextColor(Color.parseColor("#1E416B"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundResource(R.drawable.ripple_main_button_blue);
                } else {
                    button.setBackgroundResource(R.drawable.ic_main_button_blue);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onCardAction("按钮");
                    }
                });
            }

            // single_line must hold a Boolean when present. A value of another type throws, the
            // exception is caught below, and the card is not shown.
            boolean singleLine = false;
            if (map.containsKey("single_line")) {
                singleLine = (boolean) map.get("single_line");
            }
            // In single-line mode only the unit is shown, in tv_tip2. Otherwise the day count goes
            // to tv_tip4 and the unit to tv_tip5. Either way, the views not written keep their
            // layout text.
            if (singleLine) {
                TextView tvUnit = view.findViewById(R.id.tv_tip2);
                if (map.containsKey("unit")) {
                    tvUnit.setText((String) map.get("unit"));
                    tvUnit.setTextColor(Color.parseColor("#1E416B"));
                }
            } else {
                TextView tvDays = view.findViewById(R.id.tv_tip4);
                if (map.containsKey("days")) {
                    // days must be an Integer and is shown as a plain number, e.g. 5 becomes "5".
                    tvDays.setText(String.valueOf((int) map.get("days")));
                    tvDays.setTextColor(Color.parseColor("#1E416B"));
                }
                TextView tvUnit = view.findViewById(R.id.tv_tip5);
                if (map.containsKey("unit")) {
                    tvUnit.setText((String) map.get("unit"));
                    tvUnit.setTextColor(Color.parseColor("#1E416B"));
                }
            }

            TextView tvNextPeriod = view.findViewById(R.id.tv_tip3);
            if (map.containsKey("next_period")) {
                tvNextPeriod.setText((String) map.get("next_period"));
                tvNextPeriod.setTextColor(Color.parseColor("#1E416B"));
            }

            // Same sizing sequence as the period card: fixed height, then the single-card width
            // and pet override, then pet scaling by height.
            layoutParams.height = getCardHeight(activity);
            if (getItemCount() == 1) {
                layoutParams.width = widthPx;
                layoutParamsPet.width = (int) activity.getResources().getDimension(R.dimen.cm_dp_89);
                layoutParamsPet.height = (int) activity.getResources().getDimension(R.dimen.cm_dp_97);
            }
            bg.setLayoutParams(layoutParams);

            float sizeScale = (float) layoutParams.height / activity.getResources().getDimension(R.dimen.cm_dp_242);
            layoutParamsPet.height = (int) (layoutParamsPet.height * sizeScale);
            layoutParamsPet.width = (int) (layoutParamsPet.width * sizeScale);
            pet.setLayoutParams(layoutParamsPet);

            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View createPregnancyCardView(HashMap<String, Object> map) {
        try {
            // Shares the late card's layout, but sets the period background and the main_period
            // colour and shrinks long day counts.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_period_late, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is chosen when the card is tapped, not when it is bound, so it
                    // follows cardState's value at that moment.
                    String label = activity.cardState == 3 ? "点击怀孕卡片" : "点击经期卡片";
                    activity.openCalendar(0, 0, 0L, true, label);
                }
            });

            TextView tvTip2 = view.findViewById(R.id.tv_tip2);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvTip2
                    .getLayoutParams();
            layoutParams1.topMargin = (int) (getCardHeight(activity) * 0.12);
            tvTip2.setLayoutParams(layoutParams1);

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            bg.setImageResource(R.drawable.ic_main_head_period);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();

            ImageView pet = (ImageView) view.findViewById(R.id.iv_pet);
            loadPetImage(pet);
            ConstraintLayout.LayoutParams layoutParamsPet = (ConstraintLayout.LayoutParams) pet.getLayoutParams();
            pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onCardAction("宠物");
                }
            });

            if (map.containsKey("btn_text_res")) {
                TextView button = (TextView) view.findViewById(R.id.start_end_tip);
                setupButton(button, ((Integer) map.get("btn_text_res")));
            }

            boolean singleLine = false;
            if (map.containsKey("single_line")) {
                singleLine = (boolean) map.get("single_line");
            }
            if (singleLine) {
                TextView tvDays = view.findViewById(R.id.tv_tip2);
                if (map.containsKey("unit")) {
                    tvDays.setText((String) map.get("unit"));
                    tvDays.setTextColor(activity.getResources().getColor(R.color.main_period));
                }
            } else {
                TextView tvDays = view.findViewById(R.id.tv_tip4);
                if (map.containsKey("days")) {
                    int days = (int) map.get("days");
                    tvDays.setText(String.valueOf(days));
                    tvDays.setTextColor(activity.getResources().getColor(R.color.main_period));
                    // Counts of three digits or more, such as 120, switch to the cm_sp_30 text
                    // size in pixels, while 99 and below keep the layout size. Each bind builds a
                    // new view, so the smaller size never carries over to another card.
                    if (days > 99) {
                        tvDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.cm_sp_30));
                    }
                }
                TextView tvUnit = view.findViewById(R.id.tv_tip5);
                if (map.containsKey("unit")) {
                    tvUnit.setText((String) map.get("unit"));
                    tvUnit.setTextColor(activity.getResources().getColor(R.color.main_period));
                }
            }

            TextView tvNextPeriod = view.findViewById(R.id.tv_tip3);
            if (map.containsKey("next_period")) {
                tvNextPeriod.setText((String) map.get("next_period"));
                tvNextPeriod.setTextColor(activity.getResources().getColor(R.color.main_period));
            }

            layoutParams.height = getCardHeight(activity);
            if (getItemCount() == 1) {
                layoutParams.width = widthPx;
                layoutParamsPet.width = (int) activity.getResources().getDimension(R.dimen.cm_dp_89);
                layoutParamsPet.height = (int) activity.getResources().getDimension(R.dimen.cm_dp_97);
            }
            bg.setLayoutParams(layoutParams);

            float sizeScale = (float) layoutParams.height / activity.getResources().getDimension(R.dimen.cm_dp_242);
            layoutParamsPet.height = (int) (layoutParamsPet.height * sizeScale);
            layoutParamsPet.width = (int) (layoutParamsPet.width * sizeScale);
            pet.setLayoutParams(layoutParamsPet);

            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Picks the largest button layout that fits both the scaled screen width and the card area height.
    public static int getButtonLayoutRes(Context context) {
        int height = ScreenUtils.getScreenHeight(context);
        int width = ScreenUtils.getScreenWidth(context);
        int heightDp = ScreenUtils.px2dp(context, height);
        int widthDp = ScreenUtils.px2dp(context, width);

        float scale = (float) context.getResources().getInteger(R.integer.integer_1) / 360;
        // Screen width in dp is divided by the integer_1 scale and truncated; this is the width
        // compared with the thresholds below.
        int widthScaleDp = (int) (widthDp / scale);

        // The height available for the card, in the same scaled dp, comes from calcBottomHeightDp.
        float bottomHeightDp = calcBottomHeightDp(context);

        Log.e("screen_size", "========================================================integer_1="
                + context.getResources().getInteger(R.integer.integer_1));
        Log.e("screen_size", "height:" + height + " width:" + width + " heightDp:" + heightDp + " widthDp:" + widthDp
                + " w/h:" + width * 1.0f / height);
        Log.e("screen_size", "widthScaleDp:" + widthScaleDp + " bottomHeightDp:" + bottomHeightDp);
        // Checks run from largest to smallest, and the first bucket that meets both its inclusive
        // width limit and its strict height limit wins. Worked case: widthScaleDp 392 and
        // bottomHeightDp 300 fail the 470, 400, 390, 380 and 370 rows on one side or the other,
        // then land on 340_292. Anything under 280 wide or not above 224 high falls to 220_186.
        if (widthScaleDp >= 470 && bottomHeightDp > 398) {
            Log.e("screen_size", "450_398");
            return R.layout.layout_main_button_450_398;
        } else if (widthScaleDp >= 400 && bottomHeightDp > 330) {
            Log.e("screen_size", "380_330");
            return R.layout.layout_main_button_380_330;
        } else if (widthScaleDp >= 390 && bottomHeightDp > 320) {
            Log.e("screen_size", "370_320");
            return R.layout.layout_main_button_370_320;
        } else if (widthScaleDp >= 380 && bottomHeightDp > 310) {
            Log.e("screen_size", "360_310");
            return R.layout.layout_main_button_360_310;
        } else if (widthScaleDp >= 370 && bottomHeightDp > 303) {
            Log.e("screen_size", "350_303");
            return R.layout.layout_main_button_350_303;
        } else if (widthScaleDp >= 360 && bottomHeightDp > 292) {
            Log.e("screen_size", "340_292");
            return R.layout.layout_main_button_340_292;
        } else if (widthScaleDp >= 350 && bottomHeightDp > 286) {
            Log.e("screen_size", "330_286");
            return R.layout.layout_main_button_330_286;
        } else if (widthScaleDp >= 340 && bottomHeightDp > 275) {
            Log.e("screen_size", "320_275");
            return R.layout.layout_main_button_320_275;
        } else if (widthScaleDp >= 330 && bottomHeightDp > 265) {
            Log.e("screen_size", "310_265");
            return R.layout.layout_main_button_310_265;
        } else if (widthScaleDp >= 320 && bottomHeightDp > 258) {
            Log.e("screen_size", "300_258");
            return R.layout.layout_main_button_300_258;
        } else if (widthScaleDp >= 300 && bottomHeightDp > 241) {
            Log.e("screen_size", "280_241");
            return R.layout.layout_main_button_280_241;
        } else if (widthScaleDp >= 280 && bottomHeightDp > 224) {
            Log.e("screen_size", "260_224");
            return R.layout.layout_main_button_260_224;
        } else {
            Log.e("screen_size", "220_186");
            return R.layout.layout_main_button_220_186;
        }
    }

    private View createFertileNoneView() {
        try {
            // This card reads nothing from a map and has no pet or button. A tap opens the
            // ovulation settings instead of the calendar.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_fertile_none, null);

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();

            layoutParams.height = getCardHeight(activity);
            bg.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openOvulationSettings();
                }
            });
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View createPeriodComingView(HashMap<String, Object> map) {
        try {
            // Uses the same layout as the period card, with tv_period_coming made visible. Unlike
            // createPeriodView, it writes no title or date text from the map; only the button is
            // filled.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_period, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCalendar(0, 0, 0L, true, "点击经期卡片");
                }
            });

            TextView tvTip1 = view.findViewById(R.id.tv_tip1);
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tvTip1
                    .getLayoutParams();
            layoutParams1.topMargin = (int) (getCardHeight(activity) * 0.12);
            tvTip1.setLayoutParams(layoutParams1);

            View vSpace = view.findViewById(R.id.v_space);
            ConstraintLayout.LayoutParams vLayoutParams = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            int widthPx = getCardWidth(activity);
            vLayoutParams.width = (ScreenUtils.getScreenWidth(activity) - widthPx) / 2;
            vSpace.setLayoutParams(vLayoutParams);

            ImageView bg = (ImageView) view.findViewById(R.id.iv_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg.getLayoutParams();

            ImageView pet = (ImageView) view.findViewById(R.id.iv_pet);
            loadPetImage(pet);
            ConstraintLayout.LayoutParams layoutParamsPet = (ConstraintLayout.LayoutParams) pet.getLayoutParams();
            pet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onCardAction("宠物");
                }
            });

            if (map.containsKey("btn_text_res")) {
                TextView button = (TextView) view.findViewById(R.id.start_end_tip);
                setupButton(button, (Integer) map.get("btn_text_res"));
            }

            // Made visible on this card only; createPeriodView leaves it as the layout defines.
            View tvPeriodComing = view.findViewById(R.id.tv_period_coming);
            tvPeriodComing.setVisibility(View.VISIBLE);

            layoutParams.height = getCardHeight(activity);
            if (getItemCount() == 1) {
                layoutParams.width = widthPx;
                layoutParamsPet.width = (int) activity.getResources().getDimension(R.dimen.cm_dp_89);
                layoutParamsPet.height = (int) activity.getResources().getDimension(R.dimen.cm_dp_97);
            }
            bg.setLayoutParams(layoutParams);

            float sizeScale = (float) layoutParams.height / activity.getResources().getDimension(R.dimen.cm_dp_242);
            layoutParamsPet.height = (int) (layoutParamsPet.height * sizeScale);
            layoutParamsPet.width = (int) (layoutParamsPet.width * sizeScale);
            pet.setLayoutParams(layoutParamsPet);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the button text from the string id and styles it by that id. A tap always goes to
     * onCardAction with the same label, whatever the id.
     */
    private void setupButton(TextView button, final int ResId) {
        button.setText(activity.getString(ResId));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onCardAction("按钮");
            }
        });

        // Colour and background follow the string id. The period start id gets main_period text on
        // pink, the period end id gets white text on red, and any other id gets main_btn_text on
        // pink. API 21 and up use ripple drawables; older versions use a plain image.
        switch (ResId) {
            case R.string.main_period_start:
                button.setTextColor(activity.getResources().getColor(R.color.main_period));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundResource(R.drawable.ripple_main_button_pink);
                } else {
                    button.setBackgroundResource(R.drawable.ic_main_button_pink);
                }
                break;
            case R.string.main_period_end:
                button.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundResource(R.drawable.ripple_main_button_red);
                } else {
                    button.setBackgroundResource(R.drawable.ic_main_button_red);
                }
                break;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setBackgroundResource(R.drawable.ripple_main_button_pink);
                } else {
                    button.setBackgroundResource(R.drawable.ic_main_button_pink);
                }
                button.setTextColor(activity.getResources().getColor(R.color.main_btn_text));
                break;
        }
    }

    private void loadPetImage(ImageView imageView) {
        int petId = SettingsUtils.getCurrentPetId(activity);
        // Ids below 14 are built-in. Id 3 hides the pet with INVISIBLE, so its space is kept, and
        // every other id, negatives included, goes to PetUtils. Ids from 14 up are read from a PNG
        // named after the id, e.g. 20 gives 20.png in the pets directory.
        if (petId < 14) {
            if (petId == 3) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setImageResource(PetUtils.getPetDrawable(activity, petId));
            }
        } else {
            File file = new File(PetUtils.getPetsDir(activity) + File.separator + petId + ".png");
            // A missing file falls back to img_pet_0 and reports the id through EventReporter, so
            // the card still shows a pet.
            if (file.exists()) {
                ImageLoader.with(activity).load(file).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.img_pet_0);
                EventReporter.getInstance().reportEvent(activity, "宠物", "Main load", "Img" + petId + " not found");
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // type must be present as an Integer; a missing entry makes the unboxing throw.
        HashMap<String, Object> maps = items.get(position);
        return (int) maps.get("type");
    }

    public void setItems(ArrayList<HashMap<String, Object>> items) {
        // Swaps the reference and redraws every card, since each bind rebuilds its view from
        // scratch.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works only with holders made by onCreateViewHolder. A layout without the parent
        // container gives null here, and the position stays blank.
        LinearLayout layout = ((CardViewHolder) holder).getLayout();
        if (layout == null) {
            return;
        }
        // Old card views are removed first because holders are recycled across positions and
        // types. Each bind then adds a newly built card view.
        layout.removeAllViews();
        int type = getItemViewType(position);
        // A type without a case, or a builder that returned null after an exception, leaves the
        // cleared container empty.
        switch (type) {
            case TYPE_PERIOD: {
                View view = createPeriodView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_PERIOD_COMING: {
                View view = createPeriodComingView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_LATE: {
                View view = createLateView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_FERTILE: {
                View view = createFertileView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_TODAY: {
                View view = createTodayView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_PREGNANCY_CARD: {
                View view = createPregnancyCardView(items.get(position));
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
            case TYPE_FERTILE_NONE: {
                View view = createFertileNoneView();
                if (view != null) {
                    layout.addView(view);
                }
            }
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type shares this holder; only the bind step decides what goes inside it.
        View view = LayoutInflater.from(activity).inflate(R.layout.base_cardview, null);
        return new CardViewHolder(view);
    }

    /**
     * Finds the R.id.parent container once when the holder is created, so each bind reuses it
     * without another lookup.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layout;

        public CardViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.parent);
        }

        public LinearLayout getLayout() {
            return layout;
        }
    }

}
