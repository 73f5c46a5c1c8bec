package com.dralavia.periodcalendar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.config.AppSettings;
import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.model_compat.IntercourseData;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.subnote.NoteIntercourseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Cards of the intimacy screen, one per list entry: -1 the ad slot, 0 condom, 1 orgasm, 2 orgasm
 * rate, 3 times, 4 recent cycles, 5 forum, 6 frequency, 7 the "show all" row. Cards 0..6 show when
 * their card setting is on (card k+1 for type k) or after "show all" was tapped. The editable cards
 * (0, 1, 3) show only when the screen edits a day (from == 0).
 */
public class IntercourseCardAdapter extends RecyclerView.Adapter<IntercourseCardAdapter.CardHolder> {
    private final Activity activity;
    private final ArrayList<Integer> types;
    private final IntercourseData data;
    private final int from;
    private boolean showAll = false;

    public IntercourseCardAdapter(Activity activity, ArrayList<Integer> types, IntercourseData data, int from) {
        this.activity = activity;
        this.types = types;
        this.data = data;
        this.from = from;
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;

        CardHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }

    /** Whether the options page left any section hidden (set by OptionActivity on its way back). */
    public static final class OptionState {
        public boolean hasHiddenOption;
    }

    public final OptionState optionState = new OptionState();

    public Activity getActivity() {
        return activity;
    }

    /** Position of the card of the type; the screen lists every type, so it is found. */
    public int indexOfType(int type) {
        return types.indexOf(type);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(container);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        LinearLayout container = holder.container;
        container.removeAllViews();
        int type = getItemViewType(position);
        if (type == -1) {
            if (data.cardAds != null && data.cardAds.getAdView() != null) {
                View ad = data.cardAds.getAdView();
                if (ad.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                container.addView(ad);
            }
            return;
        }
        if (type == 7) {
            if (!showAll && hasHiddenCard()) {
                container.addView(buildMoreRow());
            }
            return;
        }
        if (!isShown(type)) {
            return;
        }
        View card = null;
        switch (type) {
            case 0:
                card = buildCondomCard();
                break;
            case 1:
                card = buildOrgasmCard();
                break;
            case 2:
                card = buildReportCard();
                break;
            case 3:
                card = buildTimesCard();
                break;
            case 4:
                card = buildChartCard();
                break;
            case 5:
                card = buildForumCard();
                break;
            case 6:
                card = buildFrequencyCard();
                break;
        }
        if (card != null) {
            container.addView(card);
        }
    }

    private boolean isAvailable(int type) {
        return type != 0 && type != 1 && type != 3 || from == 0;
    }

    private boolean isShown(int type) {
        return isAvailable(type) && (showAll || isEnabled(type));
    }

    private boolean isEnabled(int type) {
        switch (type) {
            case 0:
                return AppSettings.isFirstCardEnabled(activity);
            case 1:
                return AppSettings.isSecondCardEnabled(activity);
            case 2:
                return AppSettings.isThirdCardEnabled(activity);
            case 3:
                return AppSettings.isFourthCardEnabled(activity);
            case 4:
                return AppSettings.isFifthCardEnabled(activity);
            case 5:
                return AppSettings.isSixthCardEnabled(activity);
            case 6:
                return AppSettings.isSeventhCardEnabled(activity);
            default:
                return true;
        }
    }

    private boolean hasHiddenCard() {
        for (int type = 0; type <= 6; type++) {
            if (isAvailable(type) && !isEnabled(type)) {
                return true;
            }
        }
        return false;
    }

    // card parts

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }

    private LinearLayout newCard(int titleRes) {
        return newCard(activity.getString(titleRes));
    }

    private LinearLayout newCard(String title) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(0xFFFFFFFF);
        card.setPadding(dp(16), dp(12), dp(16), dp(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(12), dp(6), dp(12), dp(6));
        card.setLayoutParams(lp);
        TextView titleView = newText(title, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleView);
        return card;
    }

    private TextView newText(String text, int sp) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(0xFF333333);
        tv.setPadding(0, dp(4), 0, dp(4));
        return tv;
    }

    private Button newChoice(String text, boolean selected) {
        Button b = new Button(activity);
        b.setText(text);
        b.setAllCaps(false);
        b.setSelected(selected);
        b.setBackgroundColor(selected ? 0xFFE91E63 : 0xFFEEEEEE);
        b.setTextColor(selected ? 0xFFFFFFFF : 0xFF333333);
        b.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return b;
    }

    private void changed(int type) {
        int index = indexOfType(type);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** Edits that change the stats save the note and reload them. */
    private void refreshStats() {
        if (activity instanceof NoteIntercourseActivity) {
            ((NoteIntercourseActivity) activity).refreshData();
        }
    }

    // cards

    private View buildCondomCard() {
        LinearLayout card = newCard(R.string.ic_card_condom);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Button without = newChoice(activity.getString(R.string.without_condom), !data.marked);
        Button with = newChoice(activity.getString(R.string.with_condom), data.marked);
        without.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.marked = false;
                changed(0);
            }
        });
        with.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.marked = true;
                changed(0);
            }
        });
        row.addView(without);
        row.addView(with);
        card.addView(row);
        return card;
    }

    private View buildOrgasmCard() {
        LinearLayout card = newCard(R.string.orgasm);
        CheckBox box = new CheckBox(activity);
        box.setText(R.string.orgasm);
        box.setChecked(data.intimateExtra != 0);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.intimateExtra = isChecked ? 1 : 0;
                refreshStats();
            }
        });
        card.addView(box);
        return card;
    }

    private View buildReportCard() {
        LinearLayout card = newCard(R.string.ic_card_report);
        int orgasmDays = data.statsPrimary;
        int days = data.statsSecondary;
        if (days <= 0) {
            card.addView(newText(activity.getString(R.string.ic_card_no_data), 14));
        } else {
            int percent = Math.round(orgasmDays * 100f / days);
            card.addView(newText(activity.getString(R.string.ic_card_report_value, orgasmDays, days, percent), 14));
        }
        return card;
    }

    private View buildTimesCard() {
        LinearLayout card = newCard(R.string.ic_card_times);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button minus = newChoice("-", false);
        Button plus = newChoice("+", false);
        TextView count = newText(String.valueOf(Math.max(1, data.intimateDetail)), 18);
        count.setGravity(Gravity.CENTER);
        count.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.intimateDetail > 1) {
                    data.intimateDetail--;
                    changed(3);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.intimateDetail = Math.max(1, data.intimateDetail) + 1;
                changed(3);
            }
        });
        row.addView(minus);
        row.addView(count);
        row.addView(plus);
        card.addView(row);
        return card;
    }

    private View buildChartCard() {
        LinearLayout card = newCard(R.string.ic_card_chart);
        if (data.recentRecords == null || data.recentRecords.isEmpty()) {
            card.addView(newText(activity.getString(R.string.ic_card_no_data), 14));
            return card;
        }
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        for (PeriodCompat p : data.recentRecords) {
            String start = format.format(new Date(p.getMenses_start()));
            card.addView(newText(activity.getString(R.string.ic_card_chart_row, start,
                    p.getMensesLength(true)), 14));
        }
        return card;
    }

    private View buildForumCard() {
        final BBSItem item = data.bbsItem;
        if (item == null) {
            return null;
        }
        LinearLayout card = newCard(TextUtils.isEmpty(item.getForumName())
                ? activity.getString(R.string.set_forum) : item.getForumName());
        card.addView(buildTopic(data.hotAvatar, item.getHotUsername(), item.getHotTitle(),
                item.getHotText(), item.getHotViews(), item.getHotReplies(), item.getHotUrl()));
        card.addView(buildTopic(data.newsAvatar, item.getNewsUsername(), item.getNewsTitle(),
                item.getNewsText(), item.getNewsViews(), item.getNewsReplies(), item.getNewsUrl()));
        if (!TextUtils.isEmpty(item.getForumUrl())) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(item.getForumUrl());
                }
            });
        }
        return card;
    }

    private View buildTopic(Bitmap avatar, String user, String title, String text,
                            String views, String replies, final String url) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(6), 0, dp(6));
        if (avatar != null && !avatar.isRecycled()) {
            ImageView iv = new ImageView(activity);
            iv.setImageBitmap(avatar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
            lp.setMargins(0, 0, dp(8), 0);
            iv.setLayoutParams(lp);
            row.addView(iv);
        }
        LinearLayout col = new LinearLayout(activity);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView titleView = newText(title == null ? "" : title, 15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        col.addView(titleView);
        if (!TextUtils.isEmpty(user)) {
            col.addView(newText(user, 12));
        }
        TextView body = newText(text == null ? "" : text, 13);
        body.setMaxLines(2);
        body.setEllipsize(TextUtils.TruncateAt.END);
        col.addView(body);
        col.addView(newText(activity.getString(R.string.ic_card_topic_stats,
                views == null ? "0" : views, replies == null ? "0" : replies), 12));
        row.addView(col);
        if (!TextUtils.isEmpty(url)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(url);
                }
            });
        }
        return row;
    }

    private void openUrl(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // no browser: the tap does nothing
        }
    }

    private View buildFrequencyCard() {
        LinearLayout card = newCard(R.string.ic_card_frequency);
        if (data.frequencyPrimary < 0 && data.frequencySecondary < 0) {
            card.addView(newText(activity.getString(R.string.ic_card_no_data), 14));
            return card;
        }
        if (data.frequencyPrimary >= 0) {
            card.addView(newText(activity.getString(R.string.ic_card_freq_sex, data.frequencyPrimary), 14));
        }
        if (data.frequencySecondary >= 0) {
            card.addView(newText(activity.getString(R.string.ic_card_freq_org, data.frequencySecondary), 14));
        }
        return card;
    }

    private View buildMoreRow() {
        Button more = new Button(activity);
        more.setText(R.string.ic_card_show_all);
        more.setAllCaps(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(12), dp(6), dp(12), dp(12));
        more.setLayoutParams(lp);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAll = true;
                notifyDataSetChanged();
            }
        });
        return more;
    }
}
