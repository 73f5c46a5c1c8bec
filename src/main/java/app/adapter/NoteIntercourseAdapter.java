/*
 * Fills a RecyclerView with cards for one intercourse note. Each entry in categories is both a row
 * and its view type, and binding a type from 0 to 7 inflates the matching card into a shared card
 * frame. The cards read and write fields of the shared NoteIntercourseData, such as useCondom,
 * orgState and sexTimes. A card renders when its SettingsUtils switch is on or
 * todayData.cardsVisible is set; a hidden card sets showMore, which makes the type 7 row show a
 * More button that fires moreClickEvent. Tapping a card opens a popup that flips its switch and
 * refreshes rows through findPositionOfType, while range rows open a dialog that stores a range
 * and asks NoteIntercourseActivity to reload.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup2.EventReporter;
import app.backup2.LanguageUtils;
import app.core.DateUtils;
import app.data.NoteIntercourseData;
import app.item.ViewState;
import app.log.CrashReporter;
import app.remoteconfig.SettingsUtils;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.BBSItem;
import com.dralavia.periodcalendar.setting.ForumActivity;
import com.dralavia.periodcalendar.subnote.NoteIntercourseActivity;

import dialog.ThemedAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Every row uses ContainerHolder, and the card inside it is rebuilt from scratch on each bind, so
 * no per-card view state survives recycling; lasting choices live in todayData.
 */
public class NoteIntercourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate the card frame and, in buildBbsView, to read strings; the card builders
     * receive it as their context argument.
     */
    private Activity activity;
    /**
     * Ordered card codes: position i shows the card for categories.get(i), so the list order is
     * the display order and its size is the row count.
     */
    private ArrayList<Integer> categories;
    /**
     * Shared with the hosting screen: card clicks write the user's choices straight into it, and
     * its showMore and cardsVisible flags decide which rows render.
     */
    private NoteIntercourseData todayData;
    /**
     * Only 0 lets the condom, orgasm and times builders produce a view; for any other value they
     * return null and those rows stay empty.
     */
    private int mode;
    /**
     * Holds a range code between item picks and the OK press in showFrequencyDialog: 0 means all
     * data and 1 to 4 mean the 1, 3, 6 and 12 month spans.
     */
    private int freqOption;
    /**
     * Receives Boolean.TRUE when the More card is tapped.
     */
    private final androidx.lifecycle.t_2<Boolean> moreClickEvent;
    /**
     * Time in milliseconds of the last accepted orgasm button tap; both buttons share it, so a tap
     * on either blocks the other for 300 ms.
     */
    private long lastClickTime = 0L;
    /**
     * Read only by the type -1 branch of onBindViewHolder, which moves this view into the row
     * being bound.
     */
    private ViewGroup cachedView;

    public NoteIntercourseAdapter(Activity activity, ArrayList<Integer> categories,
                                  NoteIntercourseData todayData, int mode,
                                  androidx.lifecycle.t_2<Boolean> moreClickEvent) {
        this.activity = activity;
        this.categories = categories;
        this.todayData = todayData;
        this.mode = mode;
        this.moreClickEvent = moreClickEvent;
    }

    /**
     * Holder for the shared card frame; each bind fills its parent layout with at most one card
     * view.
     */
    public static class ContainerHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;

        public ContainerHolder(View itemView) {
            super(itemView);
            // Looks up the layout with id parent inside base_cardview; if it is absent, bind
            // returns without adding anything.
            container = (LinearLayout) itemView.findViewById(R.id.parent);
        }

        public LinearLayout getContainer() {
            return container;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the frame gets no layout params from the RecyclerView;
        // every view type gets this same frame.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.base_cardview, null);
        return new ContainerHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only ContainerHolder instances.
        final ContainerHolder contHolder = (ContainerHolder) holder;


        LinearLayout container = contHolder.getContainer();

        // a reused holder still contains the children of its previous binding
        if (container == null)
            return;

        // Clearing first also means that a card which renders nothing leaves an empty frame rather
        // than stale content.
        container.removeAllViews();


        final View view;
        // The view type is the category code itself: 0 condom, 1 orgasm, 2 orgasm report, 3 times,
        // 4 chart, 5 forum posts, 6 frequency, 7 More, and -1 the cached view.
        switch (getItemViewType(position)) {

            case -1: {

                // A View can have only one parent, so the cached view is detached before being
                // added; this clears every child of its old parent, not just this view.
                if (cachedView != null) {
                    ViewGroup parent = (ViewGroup) cachedView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    container.addView(cachedView);
                } else {
                    noOp();
                }


                break;
            }

            case 0: {

                // Renders when the user switch is on or all cards are forced visible; otherwise,
                // in mode 0 only, it records that a card is hidden so the More row appears.
                if (SettingsUtils.isCondomEnabled(activity)
                        || todayData.cardsVisible) {
                    // buildCondomView returns null outside mode 0 or when building throws, and
                    // this check then leaves the frame empty.
                    view = buildCondomView(activity);
                    if (view != null)
                        container.addView(view);
                } else {
                    if (mode == 0)
                        todayData.showMore = true;
                }

                break;
            }
            case 1: {

                if (SettingsUtils.isOrgEnabled(activity)
                        || todayData.cardsVisible) {
                    view = buildOrgView(activity);
                    if (view != null)
                        container.addView(view);
                } else {
                    if (mode == 0)
                        todayData.showMore = true;
                }

                break;
            }
            case 2: {

                // Unlike the condom and orgasm cases, this hidden branch sets showMore whatever
                // the mode is; cases 3 to 6 behave the same way.
                if (SettingsUtils.isOrgReportEnabled(activity)
                        || todayData.cardsVisible) {
                    view = buildOrgReportView(activity);
                    if (view != null)
                        container.addView(view);
                } else
                    todayData.showMore = true;

                break;
            }
            case 3: {

                if (SettingsUtils.isSexTimesEnabled(activity)
                        || todayData.cardsVisible) {
                    view = buildTimesView(activity);
                    if (view != null)
                        container.addView(view);
                } else
                    todayData.showMore = true;

                break;
            }
            case 4: {

                if (SettingsUtils.isChartEnabled(activity)
                        || todayData.cardsVisible) {
                    view = buildChartView(activity);
                    if (view != null)
                        container.addView(view);
                } else
                    todayData.showMore = true;

                break;
            }
            case 5: {

                if (SettingsUtils.isBbsEnabled(activity)
                        || todayData.cardsVisible) {
                    // With the card enabled but no bbsItem, the frame stays empty and showMore is
                    // not touched.
                    if (todayData.bbsItem != null) {
                        view = buildBbsView(activity);
                        if (view != null)
                            container.addView(view);
                    }
                } else
                    todayData.showMore = true;

                break;
            }
            case 6: {

                if (SettingsUtils.isFreqEnabled(activity)
                        || todayData.cardsVisible) {
                    view = buildFreqView(activity);
                    if (view != null)
                        container.addView(view);
                } else
                    todayData.showMore = true;

                break;
            }
            case 7: {

                // showMore is set by binds of hidden cards above or by the option popup, so this
                // row appears only after one of those has run.
                if (todayData.showMore) {
                    view = buildMoreView(activity);
                    if (view != null)
                        container.addView(view);
                }

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per category entry; an empty list shows no cards.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored code unchanged, so a code outside -1 to 7 binds to an empty frame
        // because no case matches.
        return categories.get(position);
    }

    /**
     * Shows a one-item popup under anchor labelled Hide when sw is true and Show otherwise.
     * Picking the item writes the card's switch under the key str and refreshes rows;
     * condom_option is stored through setCondomOption as 2 for hide and 1 for show, and other keys
     * as a boolean preference. index is the card's category code, used to find its row.
     */
    private void showOptionPopup(final Context context, View anchor, final View cardTitleView, boolean sw,
                                 final String str, final int index) {
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_top_more, null);
            final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup with a non-null background is dismissed by a touch outside it or
            // by the back key.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ListView listView = (ListView) v.findViewById(R.id.top_more_list);
            ArrayList<ViewState> list = new ArrayList<>();
            ViewState viewItem = new ViewState();
            viewItem.setSelectedIndex(3);
            if (sw) {
                viewItem.setSubtitle(context.getString(R.string.hide));
            } else {
                viewItem.setSubtitle(context.getString(R.string.show));
            }
            list.add(viewItem);
            MoreListAdapter adapter = new MoreListAdapter(context, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // sw was read when the card was tapped, so the action follows the switch value
                    // at that moment, not at the moment of the pick.
                    if (sw) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击隐藏", str);
                        if (str.equals("condom_option"))
                            SettingsUtils.setCondomOption(context, 2);
                        else
                            SettingsUtils.getPreferences(context).edit().putBoolean(str, false).apply();
                        // notifyItemChanged only schedules a rebind, so both the card row and the
                        // More row rebind after cardsVisible is cleared below; the card then drops
                        // out and More appears.
                        notifyItemChanged(findPositionOfType(index));
                        // Clearing cardsVisible ends the show-everything state, so other cards
                        // whose switches are off also hide on their next bind.
                        todayData.cardsVisible = false;
                        todayData.showMore = true;
                        notifyItemChanged(findPositionOfType(7));
                    } else {
                        if (str.equals("condom_option"))
                            SettingsUtils.setCondomOption(context, 1);
                        else
                            SettingsUtils.getPreferences(context).edit().putBoolean(str, true).apply();
                        // When neither flag is set, showMore is raised and the More row is
                        // refreshed; the card row itself is not notified in this branch.
                        if (!todayData.cardsVisible && !todayData.showMore) {
                            todayData.showMore = true;
                            notifyItemChanged(findPositionOfType(7));
                        }
                    }
                    popupWindow.dismiss();
                }
            });

            popupWindow.showAsDropDown(anchor, 0, 0);
        } catch (Exception e) {
            // Any failure while building or showing the popup is reported, and no popup appears.
            CrashReporter.getInstance().recordException2(context, e);
        }
    }

    /**
     * Opens a single-choice dialog of data ranges for type org or freq; the choice is saved only
     * on OK, after which the hosting activity reloads that data. Any other type starts at code 0,
     * and OK then saves nothing.
     */
    private void showFrequencyDialog(final Context context, final String type) {
        try {
            ThemedAlertDialog.ThemedBuilder builder = new ThemedAlertDialog.ThemedBuilder(context);
            int dataRange = 0;
            if (type.equals("org")) {
                dataRange = DateUtils.getOrgDataRange(context);
            } else if (type.equals("freq")) {
                dataRange = DateUtils.getFreqDataRange(context);
            }
            String[] month_list = new String[]{
                    "1 " + context.getString(R.string.month), "3 " + context.getString(R.string.months), "6 " + context.getString(R.string.months),
                    "12 " + context.getString(R.string.months), context.getString(R.string.all_data)
            };
            String[] month_list_zh = new String[]{
                    "1 " + context.getString(R.string.month_unit), "3 " + context
                    .getString(R.string.month_unit), "6 " + context.getString(R.string.month_unit),
                    "12 " + context.getString(R.string.month_unit),
                    context.getString(R.string.all_data)
            };
            // Chinese locales use the month_unit wording for all four spans; the all data entry
            // reads the same in both lists.
            if (context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                month_list = month_list_zh;
            }
            // Seeding with the stored code means pressing OK without picking anything saves the
            // current range again.
            freqOption = dataRange;
            // a stored range of 0 means all data, which is the last entry
            if (dataRange == 0) {
                // Example: stored 0 preselects index 4, the all data entry.
                dataRange = 4;
            } else {
                // Codes 1 to 4 sit one position earlier in the list; for example, stored 3
                // preselects index 2, the 6 month entry.
                dataRange = dataRange - 1;
            }
            builder.setSingleChoiceItems(month_list, dataRange, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Inverse of the mapping above: indexes 0 to 3 become codes 1 to 4 and index 4
                    // becomes 0; for example, picking 12 months at index 3 stores 4.
                    if (which == 0) {
                        freqOption = 1;
                    } else if (which == 1) {
                        freqOption = 2;
                    } else if (which == 2) {
                        freqOption = 3;
                    } else if (which == 3) {
                        freqOption = 4;
                    } else {
                        freqOption = 0;
                    }
                }
            });

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (type.equals("org")) {
                        // The context must be a NoteIntercourseActivity for the cast on the next
                        // line to succeed.
                        DateUtils.setOrgDataRange(context, freqOption);
                        ((NoteIntercourseActivity) context).refreshOrgReport();
                    } else if (type.equals("freq")) {
                        DateUtils.setFreqDataRange(context, freqOption);
                        ((NoteIntercourseActivity) context).refreshFrequency();
                    }
                }
            });
            // Cancel just closes the dialog; freqOption keeps the last pick until the dialog is
            // next opened and reseeds it.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } catch (Exception e) {
            // Failures here are printed to the log instead of being sent to CrashReporter as in
            // the card builders.
            e.printStackTrace();
        }
    }

    /**
     * Builds the chart card from todayData.chartData and returns null, so the frame stays empty,
     * when that list is null. The entries are shown in a horizontal nested RecyclerView driven by
     * SexChartAdapter.
     */
    private View buildChartView(final Context context) {
        try {
            if (todayData.chartData == null)
                return null;
            View view = LayoutInflater.from(context).inflate(R.layout.note_intercourse_chart, null);
            view.setTag("chart_index");
            final RecyclerView sexChartLayout = (RecyclerView) view
                    .findViewById(R.id.intercourse_sex_chart_layout);
            final ImageView chartMore = (ImageView) view.findViewById(R.id.chart_more);
            // A tap anywhere on the card opens the option popup under the more icon, passing the
            // chart switch read at tap time, its key and category 4.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSwitchEnabled = SettingsUtils.isChartEnabled(context);
                    showOptionPopup(context, chartMore, view, isSwitchEnabled,
                            "chart_option", 4);
                }
            });

            SexChartAdapter adapter = new SexChartAdapter(context, todayData.chartData);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            sexChartLayout.setLayoutManager(layoutManager);
            // With no item animator, changes appear at once, and with nested scrolling off, this
            // inner list does not pass its scrolls to the outer list.
            sexChartLayout.setItemAnimator(null);
            sexChartLayout.setNestedScrollingEnabled(false);
            sexChartLayout.setAdapter(adapter);
            // Starts the horizontal list at its last entry.
            sexChartLayout.scrollToPosition(todayData.chartData.size() - 1);
            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the two-choice condom card, only in mode 0, styled from todayData.useCondom. Each
     * half writes useCondom and restyles both halves, and a tap elsewhere on the card opens its
     * option popup.
     */
    private View buildCondomView(final Context context) {
        try {
            if (mode != 0)
                return null;

            View condomsView = LayoutInflater.from(context).inflate(R.layout.note_intercourse_condom, null);
            final View view = condomsView;
            RelativeLayout noCondom = (RelativeLayout) view.findViewById(R.id.no_condom_layout);
            final TextView noCondomText = (TextView) view.findViewById(R.id.no_condom_text);
            RelativeLayout waitCondom = (RelativeLayout) view.findViewById(R.id.with_condom_layout);
            final TextView withCondomText = (TextView) view.findViewById(R.id.with_condom_text);
            ImageView cond_more = (ImageView) view.findViewById(R.id.condom_more);
            // Applies the saved choice before any listener is attached, so the card opens showing
            // the current value.
            updateCondomStyle(context, todayData.useCondom, noCondom, noCondomText, waitCondom, withCondomText);
            final RelativeLayout finalNoCondom = noCondom;
            final RelativeLayout finalWaitCondom = waitCondom;
            View.OnClickListener noCondomListener;
            // Tapping the half that is already chosen rewrites the same value; the card has no
            // state in which neither half is chosen.
            noCondom.setOnClickListener(
                    noCondomListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择不带套", "");

                            todayData.useCondom = false;
                            updateCondomStyle(context, todayData.useCondom, finalNoCondom, noCondomText,
                                    finalWaitCondom, withCondomText);
                        }

                    }
            );
            final RelativeLayout finalWaitCondom1 = waitCondom;
            waitCondom.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择带套", "");

                            todayData.useCondom = true;

                            updateCondomStyle(context, todayData.useCondom, finalNoCondom, noCondomText,
                                    finalWaitCondom1, withCondomText);
                        }


                    }
            );

            // The whole card opens the popup with category 0, while the two halves consume their
            // own taps.
            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOptionPopup(context, cond_more, view, SettingsUtils.isCondomEnabled(context),
                                    "condom_option", 0);
                        }
                    }
            );
            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the frequency card: sex and orgasm frequencies from todayData, the current range
     * label, and a range row that opens the freq dialog.
     */
    private View buildFreqView(final Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.note_intercourse_freq, null);
            final TextView sexFreq = (TextView) view.findViewById(R.id.freg_sex);
            final TextView orgFreq = (TextView) view.findViewById(R.id.freg_org);
            final LinearLayout orgFreqLayout = (LinearLayout) view.findViewById(R.id.data_type_layout);
            final TextView orgFreqType = (TextView) view.findViewById(R.id.data_type);
            final ImageView freqMore = (ImageView) view.findViewById(R.id.freq_more);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPopup(context, freqMore, view, SettingsUtils.isFreqEnabled(context),
                            "freq_option", 6);
                }
            });

            // The context must be a BaseActivity for this cast; its locale field, not the resource
            // configuration read below, chooses the wording for the counts.
            String language = ((BaseActivity) context).locale.getLanguage().toLowerCase();

            // A negative frequency is shown as a backslash in place of a number.
            if (todayData.sexFreq < 0) {
                sexFreq.setText("\\");
            } else {
                // Korean and Japanese use times_a_day; other languages take a label from
                // LanguageUtils.getDayLabel for the count, so a count of 2 shows "2 " followed by
                // that label.
                if (language.equals("ko")) {
                    sexFreq.setText(todayData.sexFreq + " " + context.getString(R.string.times_a_day));
                } else if (language.equals("ja")) {
                    sexFreq.setText(todayData.sexFreq + " " + context.getString(R.string.times_a_day));
                } else {
                    sexFreq.setText(todayData.sexFreq + " " + LanguageUtils.getDayLabel(todayData.sexFreq, context));
                }
            }
            if (todayData.orgFreq < 0) {
                orgFreq.setText("\\");
            } else {
                if (language.equals("ko")) {
                    orgFreq.setText(todayData.orgFreq + " " + context.getString(R.string.times_a_day));
                } else if (language.equals("ja")) {
                    // Only the Japanese orgasm count gets a fixed suffix after times_a_day.
                    orgFreq.setText(todayData.orgFreq + " " + context.getString(R.string.times_a_day) + " 感じた");
                } else {
                    orgFreq.setText(todayData.orgFreq + " " + LanguageUtils.getDayLabel(todayData.orgFreq, context));
                }
            }
            // The range label follows the resource configuration locale, while the counts above
            // follow the activity locale.
            Locale l = context.getResources().getConfiguration().locale;
            String monthDate = "%s ";
            if (l.getLanguage().equals("zh")) {
                // Codes 1 to 4 show 1, 3, 6 and 12 month spans; 0 and any other value show all
                // data.
                int freqType = DateUtils.getFreqDataRange(context);
                switch (freqType) {
                    case 1:
                        orgFreqType.setText("1 " + context.getString(R.string.month_unit));
                        break;
                    case 2:
                        orgFreqType.setText("3 " + context.getString(R.string.month_unit));
                        break;
                    case 3:
                        orgFreqType.setText("6 " + context.getString(R.string.month_unit));
                        break;
                    case 4:
                        orgFreqType.setText("12 " + context.getString(R.string.month_unit));
                        break;
                    default:
                        orgFreqType.setText(context.getString(R.string.all_data));
                        break;
                }
            } else {
                // Right-to-left locales drop the space after the number; otherwise code 2 formats
                // "%s " plus the months string with "3", giving "3 " and then that string.
                if (LanguageUtils.isRtlLocale(l))
                    monthDate = "%s";
                int freqType = DateUtils.getFreqDataRange(context);
                switch (freqType) {
                    case 1:
                        orgFreqType.setText(String.format(l, monthDate + context.getString(R.string.month), "1"));
                        break;
                    case 2:
                        orgFreqType.setText(String.format(l, monthDate + context.getString(R.string.months), "3"));
                        break;
                    case 3:
                        orgFreqType.setText(String.format(l, monthDate + context.getString(R.string.months), "6"));
                        break;
                    case 4:
                        orgFreqType.setText(String.format(l, monthDate + context.getString(R.string.months), "12"));
                        break;
                    default:
                        orgFreqType.setText(context.getString(R.string.all_data));
                        break;
                }
            }
            // Only the range row opens the freq dialog; taps elsewhere on the card open the option
            // popup.
            orgFreqLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFrequencyDialog(context, "freq");
                }
            });
            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the More card, whose only action is reporting an analytics event and passing
     * Boolean.TRUE to moreClickEvent through its l method.
     */
    private View buildMoreView(final Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.note_intercourse_more, null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击More", "");

                    moreClickEvent.l(Boolean.TRUE);
                }
            });
            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the orgasm report card: the orgasm share as a whole percent, the current org range
     * label, and a range row that opens the org dialog.
     */
    private View buildOrgReportView(final Context context) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.note_intercourse_organsm_report, null);
            final TextView orgPercent = (TextView) view.findViewById(R.id.org_percent);
            final LinearLayout orgReportLayout = (LinearLayout) view.findViewById(R.id.data_type_layout);
            final TextView orgReportType = (TextView) view.findViewById(R.id.data_type);
            final ImageView orgReportMore = (ImageView) view.findViewById(R.id.organsm_report_more);

            // A tap on the card opens the option popup with key org_report_option and category 2.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPopup(context, orgReportMore, view,
                            SettingsUtils.isOrgReportEnabled(context), "org_report_option",
                            2);
                }
            });

            // Rounds orgCount as a percent of totalCount half up to a whole number, with a zero
            // total giving 0; for example, 2 of 3 gives about 66.67 as a float, which rounds to
            // 67.
            int report = todayData.totalCount == 0 ? 0 : new BigDecimal(
                    todayData.orgCount * 100f / todayData.totalCount).setScale(
                    0, BigDecimal.ROUND_HALF_UP).intValue();

            orgPercent.setText(report + "%");

            // Same label rules as the frequency card but read from the org range: codes 1 to 4
            // give month spans, anything else all data, and right-to-left locales drop the space.
            Locale l = context.getResources().getConfiguration().locale;
            String monthDate = "%s ";
            if (l.getLanguage().equals("zh")) {
                int orgRangeType = DateUtils.getOrgDataRange(context);
                switch (orgRangeType) {
                    case 1:
                        orgReportType.setText("1 " + context.getString(R.string.month_unit));
                        break;
                    case 2:
                        orgReportType.setText("3 " + context.getString(R.string.month_unit));
                        break;
                    case 3:
                        orgReportType.setText("6 " + context.getString(R.string.month_unit));
                        break;
                    case 4:
                        orgReportType.setText("12 " + context.getString(R.string.month_unit));
                        break;
                    default:
                        orgReportType.setText(context.getString(R.string.all_data));
                        break;
                }
            } else {
                if (LanguageUtils.isRtlLocale(l))
                    monthDate = "%s";
                int orgRangeType = DateUtils.getOrgDataRange(context);
                switch (orgRangeType) {
                    case 1:
                        orgReportType.setText(String.format(l, monthDate + context.getString(R.string.month), "1"));
                        break;
                    case 2:
                        orgReportType.setText(String.format(l, monthDate + context.getString(R.string.months), "3"));
                        break;
                    case 3:
                        orgReportType.setText(String.format(l, monthDate + context.getString(R.string.months), "6"));
                        break;
                    case 4:
                        orgReportType.setText(String.format(l, monthDate + context.getString(R.string.months), "12"));
                        break;
                    default:
                        orgReportType.setText(context.getString(R.string.all_data));
                        break;
                }
            }
            orgReportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFrequencyDialog(context, "org");
                }
            });
            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the No and Yes orgasm card, only in mode 0. orgState 0 means no choice, 1 No and 2
     * Yes, and each button toggles its own state before asking the activity to refresh
     * frequencies.
     */
    private View buildOrgView(final Context context) {
        try {
            if (mode != 0)
                return null;

            View orgsView = LayoutInflater.from(context).inflate(R.layout.note_intercourse_organsm, null);
            View view = orgsView;
            final RelativeLayout noOrgs = (RelativeLayout) view.findViewById(R.id.no_org_layout);
            final TextView noOrgText = (TextView) view.findViewById(R.id.no_org_text);
            RelativeLayout yesOrgs = (RelativeLayout) view.findViewById(R.id.org_layout);
            final TextView orgText = (TextView) view.findViewById(R.id.org_text);
            // orgState 1 highlights No, 2 highlights Yes, and any other value shows neither as
            // chosen.
            switch (todayData.orgState) {
                case 1:
                    noOrgs.setBackgroundResource(R.drawable.organsm_no_on);
                    noOrgText.setTextColor(context.getResources().getColor(R.color.white));
                    yesOrgs.setBackgroundResource(R.drawable.organsm_yes);
                    orgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                    break;
                case 2:
                    noOrgs.setBackgroundResource(R.drawable.organsm_no);
                    noOrgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                    yesOrgs.setBackgroundResource(R.drawable.organsm_yes_on);
                    orgText.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    noOrgs.setBackgroundResource(R.drawable.organsm_no);
                    noOrgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                    yesOrgs.setBackgroundResource(R.drawable.organsm_yes);
                    orgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                    break;
            }
            final ImageView org_more = (ImageView) view.findViewById(R.id.organsm_more);
            View.OnClickListener noOrgListener;
            noOrgs.setOnClickListener(
                    noOrgListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored while todayData.interactive is false, before the
                            // debounce time is checked or updated.
                            if (!todayData.interactive)
                                return;

                            // ignore taps that follow each other too quickly
                            long curTime = System.currentTimeMillis();
                            // A dropped tap does not move lastClickTime; for example, taps at 1000
                            // and 1200 ms keep only the first, and a third at 1350 ms is accepted.
                            if (curTime - lastClickTime < 300L)
                                return;

                            lastClickTime = curTime;

                            // Tapping No while No is chosen clears the choice to 0; otherwise it
                            // selects No as 1 and resets the Yes styling.
                            if (todayData.orgState == 1) {
                                EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择高潮_取消", "");
                                todayData.orgState = 0;
                                noOrgs.setBackgroundResource(R.drawable.organsm_no);
                                noOrgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                                yesOrgs.setBackgroundResource(R.drawable.organsm_yes);
                                orgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                            } else {
                                EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择高潮_NO", "");
                                todayData.orgState = 1;
                                noOrgs.setBackgroundResource(R.drawable.organsm_no_on);
                                noOrgText.setTextColor(context.getResources().getColor(R.color.white));
                                yesOrgs.setBackgroundResource(R.drawable.organsm_yes);
                                orgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                            }
                            ((NoteIntercourseActivity) context).refreshFrequency();
                        }
                    }
            );
            yesOrgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!todayData.interactive)
                        return;

                    long curTime = System.currentTimeMillis();
                    if (curTime - lastClickTime < 300L)
                        return;

                    lastClickTime = curTime;
                    // Mirror of the No button: tapping Yes while it is chosen clears to 0,
                    // otherwise it sets 2, and both paths then ask the activity to refresh
                    // frequencies.
                    if (todayData.orgState == 2) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择高潮_取消", "");
                        todayData.orgState = 0;
                        noOrgs.setBackgroundResource(R.drawable.organsm_no);
                        noOrgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                        yesOrgs.setBackgroundResource(R.drawable.organsm_yes);
                        orgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                    } else {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择高潮_YES", "");
                        todayData.orgState = 2;
                        noOrgs.setBackgroundResource(R.drawable.organsm_no);
                        noOrgText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                        yesOrgs.setBackgroundResource(R.drawable.organsm_yes_on);
                        orgText.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    ((NoteIntercourseActivity) context).refreshFrequency();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPopup(context, org_more, view, SettingsUtils.isOrgEnabled(context),
                            "org_option", 1);
                }
            });

            return view;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Builds the intercourse count card, only in mode 0, with minus and plus buttons that change
     * todayData.sexTimes in place and update the shown number.
     */
    private View buildTimesView(final Context context) {
        try {
            if (mode != 0)
                return null;
            View timesView = LayoutInflater.from(context).inflate(R.layout.note_intercourse_times, null);
            RelativeLayout multi = (RelativeLayout) timesView.findViewById(R.id.sex_times_title);
            final ImageView multiMore = (ImageView) timesView.findViewById(R.id.sex_times_more);
            final TextView mutiSyncCount = (TextView) timesView.findViewById(R.id.muti_sex_count);
            ImageView sexReduce = (ImageView) timesView.findViewById(R.id.muti_sex_reduce);
            ImageView sexPlus = (ImageView) timesView.findViewById(R.id.muti_sex_plus);

            mutiSyncCount.setText("" + todayData.sexTimes);
            sexReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!todayData.interactive)
                        return;

                    // The minus button does nothing at 1 or below, so the count never goes under 1
                    // through this button.
                    if (todayData.sexTimes > 1) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择做爱次数-", "");

                        todayData.sexTimes--;
                        mutiSyncCount.setText("" + todayData.sexTimes);
                    }
                }
            });
            sexPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!todayData.interactive)
                        return;

                    // The plus button stops at 99; a count starting between 1 and 99 therefore
                    // stays in that range.
                    if (todayData.sexTimes < 99) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击选择做爱次数+", "");

                        todayData.sexTimes++;
                        mutiSyncCount.setText("" + todayData.sexTimes);
                    }
                }
            });

            // Only the title row opens the option popup here, whereas other cards react to a tap
            // on the whole card.
            multi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPopup(context, multiMore, timesView,
                            SettingsUtils.isSexTimesEnabled(context), "sex_times_option",
                            3);
                }
            });
            return timesView;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Highlights the half that matches on, where true means with condom: the chosen half gets
     * white text on the accent, and the other half gets the title color.
     */
    private void updateCondomStyle(Context context, boolean on,
                                   RelativeLayout noCondom, TextView noCondomText,
                                   RelativeLayout withCondom, TextView withCondomText) {
        Locale l = context.getResources().getConfiguration().locale;
        if (l.getLanguage().equals("ar")) {
            // Arabic uses plain colored backgrounds with a 50dp minimum height
            withCondomText.setMinimumHeight((int) (context.getResources().getDisplayMetrics().density * 50.0F));
            withCondomText.setGravity(Gravity.CENTER_VERTICAL);
            noCondomText.setMinimumHeight((int) (context.getResources().getDisplayMetrics().density * 50.0F));
            noCondomText.setGravity(Gravity.CENTER_VERTICAL);

            if (on) {
                noCondom.setBackgroundColor(Color.TRANSPARENT);
                noCondomText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                withCondom.setBackgroundColor(context.getResources().getColor(R.color.intercourse_text_pink));
                withCondomText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                noCondom.setBackgroundColor(context.getResources().getColor(R.color.intercourse_text_pink));
                noCondomText.setTextColor(context.getResources().getColor(R.color.white));
                withCondom.setBackgroundColor(Color.TRANSPARENT);
                withCondomText.setTextColor(context.getResources().getColor(R.color.color_top_title));
            }
        } else {
            // Other languages swap drawable backgrounds in place of plain colors.
            if (on) {
                noCondom.setBackgroundResource(R.drawable.no_condom);
                noCondomText.setTextColor(context.getResources().getColor(R.color.color_top_title));
                withCondom.setBackgroundResource(R.drawable.use_condom_on);
                withCondomText.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                noCondom.setBackgroundResource(R.drawable.no_condom_on);
                noCondomText.setTextColor(context.getResources().getColor(R.color.white));
                withCondom.setBackgroundResource(R.drawable.use_condom);
                withCondomText.setTextColor(context.getResources().getColor(R.color.color_top_title));
            }
        }
    }


    /**
     * Builds the forum card from todayData.bbsItem with a hot post, a new post and a see-more row,
     * each opening ForumActivity with Type 7 and its own URL. Any exception, including a null
     * item, is reported and gives null.
     */
    public View buildBbsView(final Context context) {
        try {
            View bbs = LayoutInflater.from(context).inflate(R.layout.note_intercourse_bbs, null);
            final LinearLayout hotLayout = (LinearLayout) bbs.findViewById(R.id.bbs_hot_layout);
            ImageView hotImage = (ImageView) bbs.findViewById(R.id.bbs_hot_image);
            TextView hotPoster = (TextView) bbs.findViewById(R.id.bbs_hot_poster);
            TextView hotTitle = (TextView) bbs.findViewById(R.id.bbs_hot_title);
            TextView hotContent = (TextView) bbs.findViewById(R.id.bbs_hot_content);
            TextView hotViewCountText = (TextView) bbs.findViewById(R.id.bbs_hot_view_count);
            TextView hotReplyCountText = (TextView) bbs.findViewById(R.id.bbs_hot_reply_count);
            final LinearLayout newLayout = (LinearLayout) bbs.findViewById(R.id.bbs_new_layout);
            ImageView hotDevider = (ImageView) bbs.findViewById(R.id.bbs_new_devider);
            ImageView newImage = (ImageView) bbs.findViewById(R.id.bbs_new_image);
            TextView newPoster = (TextView) bbs.findViewById(R.id.bbs_new_poster);
            TextView newTitle = (TextView) bbs.findViewById(R.id.bbs_new_title);
            TextView newContent = (TextView) bbs.findViewById(R.id.bbs_new_content);
            TextView newViewCountText = (TextView) bbs.findViewById(R.id.bbs_new_view_count);
            TextView newReplyCountText = (TextView) bbs.findViewById(R.id.bbs_new_reply_count);
            LinearLayout bbsTitle = (LinearLayout) bbs.findViewById(R.id.bbs_see_more_layout);
            TextView bbsMoreTitle = (TextView) bbs.findViewById(R.id.bbs_name);
            final ImageView bbsMore = (ImageView) bbs.findViewById(R.id.bbs_more);
            // A tap on the card opens the option popup with key bbs1_option and category 5.
            bbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionPopup(context, bbsMore, bbs,
                            SettingsUtils.isBbsEnabled(context), "bbs1_option",
                            5);
                }
            });

            // The item is read once, so the click handlers keep this item even if
            // todayData.bbsItem is replaced later.
            final BBSItem item = todayData.bbsItem;
            // An empty hot URL hides the hot post block together with its divider.
            if (item.getUrl().equals("")) {
                hotLayout.setVisibility(View.GONE);
                hotDevider.setVisibility(View.GONE);
            } else {
                hotLayout.setVisibility(View.VISIBLE);
                hotDevider.setVisibility(View.VISIBLE);
                hotPoster.setText(item.getPoster());
                hotTitle.setText("\"" + item.getTitle() + "\"");
                // Html.fromHtml renders the post's markup as styled text.
                hotContent.setText(Html.fromHtml(item.getContent()));
                hotViewCountText.setText(String.valueOf(item.getViewCount()));
                hotReplyCountText.setText(String.valueOf(item.getReplyCount()));
                hotLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击帖子_ap_最热", "");

                        Intent intent = new Intent(context, ForumActivity.class);
                        intent.putExtra("Type", 7);
                        intent.putExtra("Url", item.getUrl());
                        context.startActivity(intent);
                    }
                });
            }
            // The new post block is hidden on its own; the divider follows only the hot block.
            if (item.getNewUrl().equals("")) {
                newLayout.setVisibility(View.GONE);
            } else {
                newPoster.setText(item.getNewPoster());
                newTitle.setText("\"" + item.getNewTitle() + "\"");
                newContent.setText(Html.fromHtml(item.getNewContent()));
                newViewCountText.setText(String.valueOf(item.getNewViewCount()));
                newReplyCountText.setText(String.valueOf(item.getNewReplyCount()));
                newLayout.setVisibility(View.VISIBLE);
                newLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击帖子_ap_最新", "");

                        Intent intent = new Intent(context, ForumActivity.class);
                        intent.putExtra("Type", 7);
                        intent.putExtra("Url", item.getNewUrl());
                        context.startActivity(intent);
                    }
                });
            }
            bbsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventReporter.getInstance().reportEvent(context, "做爱信息页面", "点击帖子_ap_更多", "");

                    Intent intent = new Intent(context, ForumActivity.class);
                    intent.putExtra("Type", 7);
                    intent.putExtra("Url", item.getMoreUrl());
                    context.startActivity(intent);
                }
            });

            BaseActivity b = (BaseActivity) context;
            // Spanish shows see_more_in alone, while other languages append a space and the forum
            // name.
            if (b.locale.getLanguage().toLowerCase().equals("es")) {
                bbsMoreTitle.setText(activity.getString(R.string.see_more_in));
            } else {
                bbsMoreTitle.setText(activity.getString(R.string.see_more_in) + " " + item.getMoreName());
            }
            // Bitmaps that are null or already recycled are skipped, leaving the image view as
            // inflated.
            if (todayData.hotImage != null && !todayData.hotImage.isRecycled())
                hotImage.setImageBitmap(todayData.hotImage);
            if (todayData.newImage != null && !todayData.newImage.isRecycled())
                newImage.setImageBitmap(todayData.newImage);
            return bbs;
        } catch (Exception e) {
            CrashReporter.getInstance().recordException2(context, e);
        }
        return null;
    }

    /**
     * Scans for the first row whose category equals type and returns 0 when none matches, so a
     * refresh for a missing type redraws the first row. The comparison unboxes the Integer, so
     * codes compare by value.
     */
    public int findPositionOfType(int type) {
        int result = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i) == type) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void noOp() {
    }
}
