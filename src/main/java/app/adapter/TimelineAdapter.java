/*
 * Binds a list of NoteCompat day records to timeline rows for an Android list: a leading add row,
 * one row per day and, while more data is loading, a trailing progress row. The constructor
 * decides the loading state from the caller's list size, then inserts a placeholder note at index
 * 0, so position 0 is always the add row and real notes start at 1. getView inflates an LTR or RTL
 * row layout once per new view, caches its children in a ViewHolder, and resets each section's
 * visibility on every bind because a recycled view may hold any earlier row. Each section (typed
 * note with pill summary, ovulation test, pill names, moods, symptoms by level, water) is turned
 * into text and passed through highlightKeyword, which shows a red-highlighted window around the
 * first match of the search keyword. Mood and symptom names come from the resource maps given to
 * the constructor unless a rename JSON read through DateUtils supplies a replacement for that id.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.pill.Pill;

import app.backup2.LanguageUtils;
import app.core.DateUtils;
import app.core.WaterUtils;
import app.log.CrashReporter;
import app.pill.PillNoteFormatter;
import app.remoteconfig.SettingsUtils;
import app.theme.ThemeResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends BaseAdapter {
    /**
     * Upper bound used by highlightKeyword on the text it keeps: the tail after a match is cut to
     * this value minus the lead-in and keyword lengths, then "..." is added.
     */
    private final int maxTextLength = 10000; //final length
    /**
     * How many characters before a keyword match highlightKeyword keeps; a match further in than
     * this gets a "..." lead-in instead of the full prefix.
     */
    private final int contextChars = 20; //keyword context length
    /**
     * Maps a symptom id to a map whose "name" entry is a string resource id; it is looked up for
     * each "id:level" token that has no rename, and ids missing here are skipped in the symptom
     * section.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> symptomNames;
    /**
     * Maps a mood id to a map whose "name" entry is a string resource id; used for each
     * comma-separated mood id that has no rename.
     */
    private LinkedHashMap<Integer, HashMap<String, Integer>> moodNames;
    /**
     * The caller's list, held by reference; the constructor inserts a placeholder at index 0, so
     * the caller sees that extra item too and positions here are one ahead of the original list.
     */
    private ArrayList<NoteCompat> notes;
    /**
     * Pill definitions for the current user, loaded on the first bind of a note row and reused for
     * every later row; passed to PillNoteFormatter to build the pill part of the note text.
     */
    private ArrayList<Pill> pills;
    private Context context;
    /**
     * Search text to highlight; an empty string turns highlighting off. It is compared with
     * equals, so it must not be null.
     */
    private String keyword;
    /**
     * Chosen once in the constructor from the activity locale; it picks timeline_item_rtl over
     * timeline_item when a row view is first inflated. The water item uses the locale field
     * instead.
     */
    private boolean rtl;
    /**
     * Locale passed to the pill formatter and used to choose the RTL or LTR drink-water item
     * layout.
     */
    private Locale locale;
    /**
     * When true, the last position is drawn as a progress row instead of its note.
     */
    private boolean loading;

    /**
     * Must run before any getView call, since getView relies on the placeholder it inserts at
     * index 0 and on the rtl and loading values it sets.
     */
    public TimelineAdapter(Context context, ArrayList<NoteCompat> notes, String keyword,
                           LinkedHashMap<Integer, HashMap<String, Integer>> moodNames,
                           LinkedHashMap<Integer, HashMap<String, Integer>> symptomNames, Locale locale) {
        this.context = context;
        this.notes = notes;
        this.keyword = keyword;
        this.moodNames = moodNames;
        this.symptomNames = symptomNames;
        this.locale = locale;
        // The cast means the adapter must be built from a BaseActivity; any other Context fails
        // here with a ClassCastException.
        rtl = DateUtils.useRtlLayout(((BaseActivity) context).locale);
        // Checked before the placeholder is inserted, so it sees the caller's own size: a nonzero
        // multiple of 13, such as 26 notes, turns loading on, while 27 notes or an empty list
        // leave it off.
        if (getCount() != 0 && getCount() % 13 == 0) {
            setLoading(true);
        } else {
            setLoading(false);
        }
        // The placeholder only needs a date; getView never reads it, because position 0 always
        // takes the add-row branch and uses the current time itself.
        NoteCompat emptyNote = new NoteCompat();
        emptyNote.setDate(System.currentTimeMillis());
        notes.add(0, emptyNote);
    }

    /**
     * high light key word and adjust text view
     *
     * @param content  content text
     * @param textView textview
     */
    private void highlightKeyword(String content, TextView textView) {
        // Only the first case-insensitive match is highlighted. With keyword "fox" found at index
        // 25, start is past contextChars, so the lead-in is "..." plus characters 5 to 24 (23
        // characters in all) and the red span covers 23 to 26. A match at index 4 keeps characters
        // 0 to 3 with no dots, a match at 0 has no lead-in, and no match shows the text unchanged.
        if (keyword.equals("")) {
            textView.setText(content);
        } else {

            int start = content.toLowerCase().indexOf(keyword.toLowerCase());
            if (start > -1) {
                // tmp2 is cut from content rather than taken from keyword, so the shown match
                // keeps the content's own letter case.
                String tmp1 = "", tmp2 = content.substring(start, keyword.length() + start);
                if (start == 0) {
                    //skip tmp1
                } else {
                    if (start > contextChars) {
                        tmp1 = "..." + content.substring(start - contextChars, start);
                    } else {
                        tmp1 = content.substring(0, start);
                    }
                }
                // Everything after the match; it is trimmed below so that lead-in, keyword and
                // tail together stay near maxTextLength, with "..." marking the cut.
                String tmp3 = content.substring(start + keyword.length());
                // With a 23-character lead-in and a 3-character keyword the tail may keep 10000 -
                // 23 - 3 = 9974 characters before "..." is added.
                int maxLength = maxTextLength - tmp1.length() - keyword.length();
                if (tmp3.length() > maxLength) {
                    tmp3 = tmp3.substring(0, maxLength);
                    tmp3 += "...";
                }
                content = tmp1 + tmp2 + tmp3;
                Spannable WordtoSpan = new SpannableString(content);
                // The span starts right after the lead-in, so tmp1's final length, including any
                // "...", is the offset of the keyword in the rebuilt text.
                WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), tmp1.length(), tmp1.length() + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(WordtoSpan);
            } else {
                textView.setText(content);
            }
        }
    }

    /**
     * set date for day/week/year
     *
     * @param holder view holder
     * @param date   date
     */
    private void bindDate(ViewHolder holder, long date) {
        // The day of month uses a two-digit pattern in the default locale, so the 5th shows "05";
        // week and year text come from DateUtils.dateHelper using the configuration locale.
        SimpleDateFormat dfd = new SimpleDateFormat("dd");
        Date d = new Date();
        d.setTime(date);
        holder.day.setText(dfd.format(d));
        holder.week.setText(DateUtils.dateHelper.getWeekText(context, date, context.getResources().getConfiguration().locale));
        holder.year.setText(DateUtils.dateHelper.getYearText(context, date, context.getResources().getConfiguration().locale));
    }

    /**
     * get loading status
     *
     * @return status
     */
    public boolean getLoading() {
        // Read by getView to decide whether the last position shows the progress bar; the
        // constructor sets the first value.
        return loading;
    }

    /**
     * set loading status
     *
     * @param loading status
     */
    public void setLoading(boolean loading) {
        // Only stores the flag; rows reflect it the next time getView runs, and this method does
        // not trigger a redraw itself.
        this.loading = loading;
    }

    /**
     * After construction this includes the placeholder at index 0, so it is one more than the
     * number of notes the caller passed in.
     */
    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    /**
     * Ids are plain positions, so they change when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows come in three kinds: position 0 is the add row, the last position is a progress row
     * while loading, and every other position is a note row. Each branch sets the visibility of
     * the views it uses, because a recycled view may still show another row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // A view is inflated only when there is none to recycle; the lookups and the water
            // item insertion happen once per view, and the holder is stored as the view's tag for
            // later binds.
            if (convertView == null) {
                if (rtl) {
                    convertView = ThemeResources.inflateLayout(context, R.layout.timeline_item_rtl);
                } else {
                    convertView = ThemeResources.inflateLayout(context, R.layout.timeline_item);
                }
                holder = new ViewHolder();
                // Ids are passed through ThemeResources.getIdId before findViewById; a view that
                // is not found leaves its holder field null.
                holder.contentLayout = (LinearLayout) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_layout));
                holder.timeLayout = convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_time_layout));
                holder.day = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_time_day));
                holder.week = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_time_week));
                holder.year = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_time_year));
                holder.content = (RelativeLayout) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content));
                holder.intimate = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_intimate));
                holder.periodStart = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_period_start));
                holder.noteKey = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_note_key));
                holder.noteLine = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_note_line));
                holder.noteText = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_note_text));
                holder.ovulationKey = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_ovulation_key));
                holder.ovulationLine = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_ovulation_line));
                holder.ovulationText = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_ovulation_text));
                holder.pillKey = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_pill_key));
                holder.pillLine = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_pill_line));
                holder.pillText = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_pill_text));
                holder.moodKey = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_mood_key));
                holder.moodLine = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_mood_line));
                holder.moodText = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_mood_text));
                holder.symptomKey = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_sym_key));
                holder.symptomLine = (ImageView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_sym_line));
                holder.symptomText = (TextView) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_content_sym_text));
                holder.addButton = (RelativeLayout) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_add));
                holder.moreProgress = (ProgressBar) convertView.findViewById(ThemeResources.getIdId(context, R.id.timeline_item_more));
                // put the drink water item into the first LinearLayout of the content layout
                LinearLayout ll = null;
                // A null content layout gives a count of zero, so no water item is added; the
                // water bind code null-checks water_layout for such views.
                int count = holder.content == null ? 0 : holder.content.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = holder.content.getChildAt(i);
                    if (child instanceof LinearLayout) {
                        ll = (LinearLayout) child;
                        // Only the first LinearLayout child receives the item.
                        break;
                    }
                }
                if (ll != null) {
                    View view = null;
                    // The theme picks the default or holo water item, and the locale field, not
                    // the rtl flag, picks the ldrtl or plain variant, giving four possible
                    // layouts.
                    if (ThemeResources.isDefaultTheme(context)) {
                        if (LanguageUtils.isRtlLocale(locale)) {
                            view = LayoutInflater.from(context).inflate(R.layout.ldrtl_timeline_drink_water_item, null);
                        } else {
                            view = LayoutInflater.from(context).inflate(R.layout.timeline_drink_water_item, null);
                        }
                    } else {
                        if (LanguageUtils.isRtlLocale(locale)) {
                            view = LayoutInflater.from(context).inflate(R.layout.ldrtl_timeline_drink_water_item_holo, null);
                        } else {
                            view = LayoutInflater.from(context).inflate(R.layout.timeline_drink_water_item_holo, null);
                        }
                    }
                    ll.addView(view);
                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 is always the add row, backed by the placeholder note from the
            // constructor.
            if (position != 0) {
                // While loading, the last note is hidden behind the progress bar; it shows
                // normally once loading is off and the list redraws.
                if (position == notes.size() - 1 && getLoading()) {
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.GONE);
                    holder.moreProgress.setVisibility(View.VISIBLE);
                } else {
                    // Note rows must undo the add-row and progress-row states that a recycled view
                    // may carry.
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                    holder.moreProgress.setVisibility(View.GONE);
                    NoteCompat note = (NoteCompat) getItem(position);
                    // Type 1 rows get a period background chosen by level, type 2 gets the predict
                    // background and timeline_forecase colors, and any other type gets the normal
                    // style.
                    if (note.getType() == 1) {
                        String symptoms = note.getSymptoms();
                        // Symptoms are stored as "#"-separated "id:level" tokens; the level of the
                        // token with id 24 picks one of four backgrounds, and 0 (no such token) or
                        // any other level uses the plain one. For "3:2#24:3" the loop stops at the
                        // second token with type 3.
                        int type = 0;
                        if (!TextUtils.isEmpty(symptoms)) {
                            StringTokenizer t = new StringTokenizer(symptoms, "#");
                            while (t.hasMoreElements()) {
                                String tmp = t.nextElement().toString();
                                // lastIndexOf splits on the final colon, so the id is everything
                                // before it and the level everything after it.
                                int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                                if (id == 24) {
                                    type = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));
                                    break;
                                }
                            }
                        }
                        switch (type) {
                            case 1:
                                holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_mense1));
                                break;
                            case 2:
                                holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_mense2));
                                break;
                            case 3:
                                holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_mense3));
                                break;
                            case 4:
                                holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_mense4));
                                break;
                            default:
                                holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_mense));
                                break;
                        }
                        holder.day.setTextColor(ThemeResources.getColor2(context, R.color.timeline_day_color));
                        holder.week.setTextColor(ThemeResources.getColor2(context, R.color.timeline_week_color));
                        holder.year.setTextColor(ThemeResources.getColor2(context, R.color.timeline_year_color));
                        // periodStart shows only for type 1 rows with isCustomInput set; the other
                        // branches hide it so a recycled view cannot keep it.
                        if (note.isCustomInput()) {
                            holder.periodStart.setVisibility(View.VISIBLE);
                        } else {
                            holder.periodStart.setVisibility(View.GONE);
                        }
                    } else if (note.getType() == 2) {
                        holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_predict));
                        holder.day.setTextColor(ThemeResources.getColor2(context, R.color.timeline_forecase_day_color));
                        holder.week.setTextColor(ThemeResources.getColor2(context, R.color.timeline_forecase_week_color));
                        holder.year.setTextColor(ThemeResources.getColor2(context, R.color.timeline_forecase_year_color));
                        holder.periodStart.setVisibility(View.GONE);
                    } else {
                        holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_normal));
                        holder.day.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_day_color));
                        holder.week.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_week_color));
                        holder.year.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_year_color));
                        holder.periodStart.setVisibility(View.GONE);
                    }
                    bindDate(holder, note.getDate());
                    // The icon needs both the setting and the note flag; a mood string starting
                    // with "#" switches it to the condom icon, and that same leading "#" is
                    // stripped before moods are listed below.
                    if (SettingsUtils.isShowIntimate(context) && note.isIntimate()) {
                        holder.intimate.setVisibility(View.VISIBLE);
                        if (note.getMoods() != null && note.getMoods().startsWith("#")) {
                            holder.intimate.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.icon_intimate_condom));
                        } else {
                            holder.intimate.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.icon_intimate));
                        }
                    } else {
                        holder.intimate.setVisibility(View.GONE);
                    }
                    // Pills are fetched once per adapter, so pills changed later are not reflected
                    // until a new adapter is built.
                    if (pills == null) {
                        pills = DateUtils.pillDao.getPills(context, SettingsUtils.getUserId(context));
                    }
                    // 记录
                    String pillNote = PillNoteFormatter.describePills(context, pills, note, locale, true);
                    // The note section shows if either the typed note or the pill summary is
                    // non-empty; the typed note comes first on its own line, followed by the pill
                    // summary.
                    if ((note.getNote() != null && !note.getNote().equals(""))
                            || (pillNote != null && !pillNote.equals(""))) {
                        holder.noteLine.setVisibility(View.VISIBLE);
                        holder.noteKey.setVisibility(View.VISIBLE);
                        holder.noteText.setVisibility(View.VISIBLE);
                        holder.noteKey.setText(context.getString(R.string.notelist_note) + ":");
                        String html = "";
                        if (note.getNote() != null && !note.getNote().equals("")) {
                            html += note.getNote();
                            html += "\n";
                        }
                        html += pillNote;
                        highlightKeyword(html, holder.noteText);
                    } else {
                        holder.noteKey.setVisibility(View.GONE);
                        holder.noteLine.setVisibility(View.GONE);
                        holder.noteText.setVisibility(View.GONE);
                    }
                    // OT test
                    if (note.getOvulationTest() != 0) {
                        holder.ovulationLine.setVisibility(View.VISIBLE);
                        holder.ovulationKey.setVisibility(View.VISIBLE);
                        holder.ovulationText.setVisibility(View.VISIBLE);
                        // A positive test value shows the result_position string and a negative
                        // one result_negative; zero hides the whole section above.
                        String result = note.getOvulationTest() > 0 ? context.getString(R.string.result_position)
                                : context.getString(R.string.result_negative);
                        holder.ovulationKey.setText(context.getString(R.string.notelist_ovulation_test) + ":");
                        highlightKeyword(result, holder.ovulationText);
                    } else {
                        holder.ovulationKey.setVisibility(View.GONE);
                        holder.ovulationLine.setVisibility(View.GONE);
                        holder.ovulationText.setVisibility(View.GONE);
                    }
                    // Pill
                    if (note.getPillNames() != null && !note.getPillNames().equals("")) {
                        holder.pillLine.setVisibility(View.VISIBLE);
                        holder.pillKey.setVisibility(View.VISIBLE);
                        holder.pillText.setVisibility(View.VISIBLE);
                        holder.pillKey.setText(context.getString(R.string.notelist_pill) + ":");
                        // Names arrive comma-separated with a trailing comma: each comma gets two
                        // spaces after it, trim drops the spaces after the last one, and the
                        // substring removes that last comma. For "A,B," this gives "A,  B,  ",
                        // then "A,  B,", then "A,  B".
                        String pillNames = note.getPillNames().replace(",", ",  ").trim();
                        highlightKeyword(pillNames.substring(0, pillNames.length() - 1), holder.pillText);
                    } else {
                        holder.pillKey.setVisibility(View.GONE);
                        holder.pillLine.setVisibility(View.GONE);
                        holder.pillText.setVisibility(View.GONE);
                    }
                    // mood
                    if (note.getMoods() == null || note.getMoods().equals("")) {
                        holder.moodKey.setVisibility(View.GONE);
                        holder.moodLine.setVisibility(View.GONE);
                        holder.moodText.setVisibility(View.GONE);
                    } else {
                        String moods = note.getMoods();
                        // A leading "#" is only a marker for the icon above; a lone "#" leaves
                        // nothing to list, so the section is hidden.
                        if (moods.startsWith("#")) {
                            if (moods.length() > 1) {
                                moods = moods.substring(1);
                            } else {
                                moods = "";
                            }
                        }
                        if (moods.equals("")) {
                            holder.moodKey.setVisibility(View.GONE);
                            holder.moodLine.setVisibility(View.GONE);
                            holder.moodText.setVisibility(View.GONE);
                        } else {
                            holder.moodKey.setVisibility(View.VISIBLE);
                            holder.moodLine.setVisibility(View.VISIBLE);
                            holder.moodText.setVisibility(View.VISIBLE);
                            StringTokenizer t = new StringTokenizer(moods, ",");
                            StringBuffer name = new StringBuffer();
                            // An empty rename JSON means every mood uses its resource name;
                            // otherwise the JSON is read as an object whose "mood_rename_list"
                            // array holds objects keyed by mood id string.
                            String moodRenameJsonString = DateUtils.getMoodRenameJson(context);
                            if (moodRenameJsonString.equals("")) {
                                while (t.hasMoreElements()) {
                                    name.append(context.getResources().getString(moodNames.get(Integer.valueOf(t.nextElement() + "")).get("name")));
                                    name.append(",  ");
                                }
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(moodRenameJsonString);
                                    JSONArray ja = jo.getJSONArray("mood_rename_list");
                                    while (t.hasMoreElements()) {
                                        String id = "" + t.nextElement();
                                        boolean isRename = false;
                                        // The first object in the list that has this id wins; ids
                                        // with no entry fall back to the resource name from
                                        // moodNames.
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject _jo = ja.getJSONObject(i);
                                            if (_jo.has(id)) {
                                                String str = _jo.get(id).toString();
                                                name.append(str);
                                                name.append(",  ");
                                                isRename = true;
                                                break;
                                            }
                                        }
                                        if (!isRename) {
                                            name.append(context.getResources().getString(moodNames.get(Integer.valueOf(id)).get("name")));
                                            name.append(",  ");
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed rename JSON is reported, and names appended
                                    // before the failure are still shown.
                                    CrashReporter.getInstance().recordException2(context, e);
                                }
                            }
                            holder.moodKey.setText(context.getString(R.string.notelist_mood) + ":");
                            // Each name was followed by ",  "; trim removes the trailing spaces
                            // and the substring drops the final comma, so "A,  B,  " becomes "A,
                            // B".
                            String moodText = name.toString().trim();
                            highlightKeyword(moodText.substring(0, moodText.length() - 1), holder.moodText);
                        }
                    }
                    // sym
                    if (TextUtils.isEmpty(note.getSymptoms())) {
                        holder.symptomKey.setVisibility(View.GONE);
                        holder.symptomLine.setVisibility(View.GONE);
                        holder.symptomText.setVisibility(View.GONE);
                    } else {
                        holder.symptomKey.setVisibility(View.VISIBLE);
                        holder.symptomLine.setVisibility(View.VISIBLE);
                        holder.symptomText.setVisibility(View.VISIBLE);
                        // Symptoms are grouped into four buffers by level from their "id:level"
                        // tokens; levels outside 1 to 4 add nothing, as do ids that are neither
                        // renamed nor found in symptomNames.
                        StringBuffer result = new StringBuffer();
                        String symptoms = note.getSymptoms();
                        StringTokenizer t = new StringTokenizer(symptoms, "#");
                        StringBuffer symName1 = new StringBuffer();
                        StringBuffer symName2 = new StringBuffer();
                        StringBuffer symName3 = new StringBuffer();
                        StringBuffer symName4 = new StringBuffer();
                        // Same rename scheme as moods, but the array is read from the
                        // "symp_rename_list" key.
                        String symptomRenameJsonString = DateUtils.getSymptomRenameJson(context);
                        if (symptomRenameJsonString.equals("")) {
                            while (t.hasMoreElements()) {
                                String tmp = t.nextElement() + "";
                                int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                                int type = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));
                                HashMap<String, Integer> mSymptom = symptomNames.get(id);
                                if (mSymptom != null) {
                                    switch (type) {
                                        case 1:
                                            symName1.append(context.getResources().getString(symptomNames.get(id).get("name")));
                                            symName1.append(",  ");
                                            break;
                                        case 2:
                                            symName2.append(context.getResources().getString(symptomNames.get(id).get("name")));
                                            symName2.append(",  ");
                                            break;
                                        case 3:
                                            symName3.append(context.getResources().getString(symptomNames.get(id).get("name")));
                                            symName3.append(",  ");
                                            break;
                                        case 4:
                                            symName4.append(context.getResources().getString(symptomNames.get(id).get("name")));
                                            symName4.append(",  ");
                                            break;
                                    }
                                }
                            }
                        } else {
                            try {
                                JSONObject jo = new JSONObject(symptomRenameJsonString);
                                JSONArray ja = jo.getJSONArray("symp_rename_list");
                                while (t.hasMoreElements()) {
                                    String tmp = t.nextElement() + "";
                                    int id = Integer.valueOf(tmp.substring(0, tmp.lastIndexOf(":")));
                                    int type = Integer.valueOf(tmp.substring(tmp.lastIndexOf(":") + 1));
                                    boolean isRename = false;
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject _jo = ja.getJSONObject(i);
                                        // A renamed id uses the JSON text for its level; isRename
                                        // is set even when the level is outside 1 to 4, so such a
                                        // token adds nothing and does not fall back to the
                                        // resource name.
                                        if (_jo.has("" + id)) {
                                            switch (type) {
                                                case 1:
                                                    symName1.append(_jo.get(id + "").toString());
                                                    symName1.append(",  ");
                                                    break;
                                                case 2:
                                                    symName2.append(_jo.get(id + "").toString());
                                                    symName2.append(",  ");
                                                    break;
                                                case 3:
                                                    symName3.append(_jo.get(id + "").toString());
                                                    symName3.append(",  ");
                                                    break;
                                                case 4:
                                                    symName4.append(_jo.get(id + "").toString());
                                                    symName4.append(",  ");
                                                    break;
                                            }
                                            isRename = true;
                                            break;
                                        }
                                    }
                                    if (!isRename) {
                                        HashMap<String, Integer> mSymptom = symptomNames.get(id);
                                        if (mSymptom != null) {
                                            switch (type) {
                                                case 1:
                                                    symName1.append(context.getResources().getString(mSymptom.get("name")));
                                                    symName1.append(",  ");
                                                    break;
                                                case 2:
                                                    symName2.append(context.getResources().getString(mSymptom.get("name")));
                                                    symName2.append(",  ");
                                                    break;
                                                case 3:
                                                    symName3.append(context.getResources().getString(mSymptom.get("name")));
                                                    symName3.append(",  ");
                                                    break;
                                                case 4:
                                                    symName4.append(context.getResources().getString(mSymptom.get("name")));
                                                    symName4.append(",  ");
                                                    break;
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed rename JSON is reported, and symptoms grouped before
                                // the failure are still shown.
                                CrashReporter.getInstance().recordException2(context, e);
                            }
                        }

                        // one line per level, strongest first, each without its trailing comma
                        int flag = 0;
                        // flag records that a line has already been written, so each later level
                        // is preceded by a newline. For level 4 "A,  " and level 1 "B,  " the
                        // result is "++++ A", a newline, then "+ B".
                        String level4 = symName4.toString().trim();
                        if (level4.length() > 0) {
                            result.append("++++ ");
                            result.append(level4.substring(0, level4.length() - 1));
                            flag = 1;
                        }
                        String level3 = symName3.toString().trim();
                        if (level3.length() > 0) {
                            if (flag == 1) {
                                result.append("\n");
                            }
                            result.append("+++ ");
                            result.append(level3.substring(0, level3.length() - 1));
                            flag = 1;
                        }
                        String level2 = symName2.toString().trim();
                        if (level2.length() > 0) {
                            if (flag == 1) {
                                result.append("\n");
                            }
                            result.append("++ ");
                            result.append(level2.substring(0, level2.length() - 1));
                            flag = 1;
                        }
                        String level1 = symName1.toString().trim();
                        if (level1.length() > 0) {
                            if (flag == 1) {
                                result.append("\n");
                            }
                            result.append("+ ");
                            result.append(level1.substring(0, level1.length() - 1));
                        }
                        // The text may hold several lines, one per level, before it goes through
                        // keyword highlighting.
                        holder.symptomKey.setText(context.getString(R.string.notelist_symptom) + ":");
                        highlightKeyword(result.toString(), holder.symptomText);
                    }

                    // Water
                    LinearLayout water_layout = (LinearLayout) holder.content.findViewById(R.id.water_layout);
                    // water_layout is the drink-water item added when the view was inflated; it
                    // may be absent, so each use is null-checked.
                    if (!TextUtils.isEmpty(note.getWater())) {
                        // Only today's row shows the target: a total of 1200 with a target of 2000
                        // reads "1200/2000" plus the unit, while another day reads just "1200"
                        // plus the unit. Unit setting 0 picks ml and any other value fl oz.
                        int total_cc = WaterUtils.getWaterTotal(context, note);
                        int target_cc = DateUtils.getWaterTarget(context);
                        if (water_layout != null) {
                            water_layout.setVisibility(View.VISIBLE);

                            TextView water_text = (TextView) water_layout.findViewById(R.id.water_text);
                            boolean isToday = note.getDate() == DateUtils.dateHelper.getToday();
                            String data = "" + total_cc + (isToday ? ("/" + target_cc) : "") + " " + (DateUtils.getWaterUnit(context) == 0 ? context.getString(R.string.unit_ml) : context.getString(R.string.unit_floz));


                            water_text.setText(data);
                            TextView drink_water_text = (TextView) water_layout.findViewById(R.id.drink_water_text);
                            drink_water_text.setText(context.getString(R.string.drink_water) + ":");

                            // The star needs today's date and a total at or above the target, so
                            // 2000 of 2000 shows it and 1999 does not; other days never show it.
                            if (note.getDate() == DateUtils.dateHelper.getToday() && total_cc >= target_cc) {
                                water_layout.findViewById(R.id.target_star).setVisibility(View.VISIBLE);
                            } else {
                                water_layout.findViewById(R.id.target_star).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (water_layout != null) {
                            water_layout.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // In the default theme, the add row shows only the add button. Other themes also
                // draw today's date with normal colors, with the note, ovulation, pill, mood, symptom
                // and water sections hidden.
                if (!ThemeResources.isDefaultTheme(context)) {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.VISIBLE);
                    bindDate(holder, System.currentTimeMillis());
                    holder.intimate.setVisibility(View.GONE);
                    holder.noteLine.setVisibility(View.GONE);
                    holder.noteKey.setVisibility(View.GONE);
                    holder.noteText.setVisibility(View.GONE);
                    holder.ovulationLine.setVisibility(View.GONE);
                    holder.ovulationKey.setVisibility(View.GONE);
                    holder.ovulationText.setVisibility(View.GONE);
                    holder.pillLine.setVisibility(View.GONE);
                    holder.pillKey.setVisibility(View.GONE);
                    holder.pillText.setVisibility(View.GONE);
                    holder.symptomLine.setVisibility(View.GONE);
                    holder.symptomKey.setVisibility(View.GONE);
                    holder.symptomText.setVisibility(View.GONE);
                    holder.moodLine.setVisibility(View.GONE);
                    holder.moodKey.setVisibility(View.GONE);
                    holder.moodText.setVisibility(View.GONE);
                    // The water item is hidden through its own id because the holder has no field
                    // for it.
                    LinearLayout addWaterLayout = (LinearLayout) holder.content.findViewById(R.id.water_layout);
                    if (addWaterLayout != null) {
                        addWaterLayout.setVisibility(View.GONE);
                    }
                    // The normal style is reapplied because a recycled view may still carry a
                    // period or forecast background and colors.
                    holder.timeLayout.setBackgroundDrawable(ThemeResources.getDrawable2(context, R.drawable.bg_timeline_item_left_normal));
                    holder.day.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_day_color));
                    holder.week.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_week_color));
                    holder.year.setTextColor(ThemeResources.getColor2(context, R.color.timeline_normal_year_color));
                    holder.periodStart.setVisibility(View.GONE);
                } else {
                    // In the default theme only the add button remains; the date and content areas
                    // are hidden entirely.
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.timeLayout.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                }
                // Both theme branches end with the add button shown and the progress bar hidden,
                // undoing any progress-row state from a recycled view.
                holder.addButton.setVisibility(View.VISIBLE);
                holder.moreProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a non-numeric symptom token or a missing view, is
            // reported here instead of propagating, and the partly bound view is still returned.
            CrashReporter.getInstance().recordException2(context, e);
        }
        return convertView;
    }

    /**
     * Caches a row's child views after one lookup so later binds skip findViewById; there is one
     * holder per inflated row, stored as its tag. Key, line and text views come in sets of three
     * per section so each section can be shown or hidden together.
     */
    class ViewHolder {
        LinearLayout contentLayout;
        View timeLayout;
        TextView day;
        TextView week;
        TextView year;
        RelativeLayout content;
        ImageView intimate;
        TextView periodStart;
        TextView noteKey;
        ImageView noteLine;
        TextView noteText;
        TextView ovulationKey;
        ImageView ovulationLine;
        TextView ovulationText;
        TextView pillKey;
        ImageView pillLine;
        TextView pillText;
        TextView moodKey;
        ImageView moodLine;
        TextView moodText;
        TextView symptomKey;
        ImageView symptomLine;
        TextView symptomText;
        RelativeLayout addButton;
        ProgressBar moreProgress;
    }
}
