/*
 * Supplies a pager of week strips that runs forward almost without end, each page showing seven
 * days in a row with the day number, a flow marker, a note marker and a click handler. The page at
 * position p is centred on startDate plus 7·p days and shows the three days before and after that
 * centre. Page views come from a pool of CardHolder objects. instantiateItem takes a free holder
 * or inflates a new one, tags its view with the position and binds it, and destroyItem finds the
 * holder by that tag and frees it. Binding loads cell and note data once per page, then fills each
 * day slot through bindDay.
 */
package com.dralavia.periodcalendar.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.cellmap.CellMapBuilder;
import com.dralavia.periodcalendar.global.GlobalData;
import com.dralavia.periodcalendar.model_compat.NoteCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EntryDateAdapter extends PagerAdapter {
    private BaseActivity activity;
    private long startDate;
    EntryDateCallback callback;
    /**
     * Pool of page views reused across positions; it only grows, gaining one holder each time
     * every pooled view is already in use.
     */
    private ArrayList<CardHolder> cards;
    /**
     * Read once at construction, so the today colouring keeps this value for the adapter's whole
     * life.
     */
    private long today;
    
    /**
     * Linear scan matching the view tag written in instantiateItem; returns null when no pooled
     * view carries that position, for example after destroyItem has cleared its tag.
     */
    public CardHolder findCardByPosition(int position) {  
        for(CardHolder vh : cards){
            if(vh.view!=null && vh.view.getTag()!=null && (Integer)vh.view.getTag() == position){
            	return vh;
            }
        }
        return null;
    }


    public EntryDateAdapter(BaseActivity activity, long startDate, EntryDateCallback callback) {
        this.activity = activity;
        this.startDate = startDate;
        this.callback = callback;
        this.cards = new ArrayList<>();
        this.today = GlobalData.dateUtil.getToday();
    }
    

    @Override
    public int getCount() {
        // Positions start at 0, so the pager runs forward from startDate up to Integer.MAX_VALUE
        // pages but never shows weeks before page 0.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public synchronized void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the position tag from instantiateItem; clearing it stops a later lookup for
        // this position from matching the freed holder, and setting available lets obtainCard hand
        // the view out again.
        CardHolder vh = findCardByPosition(position);
        container.removeView(vh.view);
        vh.view.setTag(null);
        vh.available = true;
    }

    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        CardHolder vh = obtainCard();
        View view = vh.view;
        vh.available = false;
        vh.view.setTag(position);
        if (view != null) {

            // Example: position 3 centres the page at startDate + 21 days, so its slots show
            // startDate + 18 through startDate + 24.
            bindDates(view, GlobalData.dateUtil.addDays(startDate, position * 7));
            container.addView(view);
        }
        return view;
    }

    /**
     * 获取一个available的EntryCard
     *
     * @return
     */
    private CardHolder obtainCard() {
        // The first free holder wins; a new one is inflated only when every pooled view is in use,
        // with no parent because instantiateItem adds it to the container itself.
        for (CardHolder card : cards) {
            if (card.available) {
                return card;
            }
        }
        CardHolder card = new CardHolder(this);
        card.view = LayoutInflater.from(activity).inflate(R.layout.entry_card_date_item, null);
        card.available = true;
        cards.add(card);
        return card;
    }

    /**
     * Slot n (1 to 7) is bound to time + (n − 4) days; data is fetched for a wider window of time
     * − 5 to time + 5 days, which covers all seven slots.
     */
    public void bindDates(View view, long time){
    	HashMap<String, com.dralavia.periodcalendar.model.Cell> cellMap;
    	HashMap<String, NoteCompat> notesMap;
    	
    	long start = GlobalData.dateUtil.addDays(time, -5);
        long end = GlobalData.dateUtil.addDays(time, 5);
        // Both maps come from a single query each for the whole page, so bindDay only does
        // lookups.
        cellMap = new CellMapBuilder().build(activity, GlobalData.dateUtil, GlobalData.noteDao, start, end);
        notesMap = GlobalData.noteDao.getNotes(activity, start, end);
        
        
        long theTime;
    	LinearLayout item_date;
    	TextView card_item_date;
        ImageView card_item_flow;
        ImageView card_item_note;
        ImageView card_item_today;
        Calendar aCal = Calendar.getInstance();
        
    	item_date = (LinearLayout)view.findViewById(R.id.item_1);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_1);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_1);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_1);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_1);
        // The calendar is reset to time before every offset, so the shifts do not add up from slot
        // to slot; Calendar.DATE arithmetic keeps the local clock time across daylight-saving
        // changes rather than adding fixed 24-hour blocks.
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, -3);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);
        
        item_date = (LinearLayout)view.findViewById(R.id.item_2);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_2);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_2);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_2);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_2);
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, -2);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);
        
        item_date = (LinearLayout)view.findViewById(R.id.item_3);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_3);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_3);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_3);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_3);
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, -1);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);

        item_date = (LinearLayout)view.findViewById(R.id.item_4);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_4);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_4);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_4);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_4);
        // The middle slot shows the centre day itself with no shift.
        theTime = time;
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);

        item_date = (LinearLayout)view.findViewById(R.id.item_5);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_5);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_5);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_5);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_5);
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, 1);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);

        item_date = (LinearLayout)view.findViewById(R.id.item_6);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_6);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_6);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_6);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_6);
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, 2);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);

        item_date = (LinearLayout)view.findViewById(R.id.item_7);
		card_item_date = (TextView) view.findViewById(R.id.card_item_date_7);
        card_item_flow = (ImageView) view.findViewById(R.id.card_item_flow_7);
        card_item_note = (ImageView) view.findViewById(R.id.card_item_note_7);
        card_item_today = (ImageView) view.findViewById(R.id.card_item_today_7);
        aCal.setTimeInMillis(time);
        aCal.add(Calendar.DATE, 3);
        theTime = aCal.getTimeInMillis();
        bindDay(cellMap, notesMap, theTime, item_date, card_item_date, card_item_flow, card_item_note, card_item_today);
        
    }
    

    private void bindDay(HashMap<String, com.dralavia.periodcalendar.model.Cell> cellMap, HashMap<String, NoteCompat> notesMap, long calTime, LinearLayout item_date, TextView card_item_date, ImageView card_item_flow, ImageView card_item_note, ImageView card_item_today){
        // Both maps use this same date key, so a day with no entry just yields null and its
        // markers stay hidden.
        String date = GlobalData.dateUtil.toDateKey(calTime);
        com.dralavia.periodcalendar.model.Cell cell = cellMap.get(date);
        NoteCompat note = notesMap.get(date);
        
        // Markers are hidden first because recycled views may still show a previous page's
        // markers.
        card_item_flow.setVisibility(View.INVISIBLE);
	    card_item_note.setVisibility(View.INVISIBLE);
	    card_item_today.setVisibility(View.INVISIBLE);
	    // The pattern "d" prints the day of month without padding in the activity's locale, for
	    // example 5 rather than 05.
	    SimpleDateFormat format = new SimpleDateFormat("d", activity.locale);
	    Date d = new Date();
	    d.setTime(calTime);
	    card_item_date.setText(format.format(d));
	    // Exact millisecond comparison against the today value read at construction; any later
	    // time gets light gray and any earlier time gets gray.
	    if (calTime == today) {
	        card_item_date.setTextColor(activity.getResources().getColor(R.color.md_text_black));
	    } else if (calTime > today) {
	        card_item_date.setTextColor(activity.getResources().getColor(R.color.md_text_light_gray));
	    } else {
	        card_item_date.setTextColor(activity.getResources().getColor(R.color.md_text_gray));
	    }
	    card_item_date.setVisibility(View.VISIBLE);
	    // Only recorded menses days, not predicted ones, get the flow background, and the white
	    // text then overrides the colour chosen above.
	    if (cell != null && cell.isMensesDay() && !cell.isPrediction()) {
	        card_item_flow.setImageResource(R.drawable.entry_date_bg_flow);
	        card_item_flow.setVisibility(View.VISIBLE);
	        card_item_date.setTextColor(activity.getResources().getColor(R.color.white));
	    }
	    if (note != null) {
	    	// A note with no content shows no marker, the same as a missing note.
	    	if (note.hasContent()) {
	            card_item_note.setVisibility(View.VISIBLE);
	        }
	    }
	
	    // A fresh listener is attached on every bind so a recycled slot opens the day it now shows
	    // rather than an earlier one.
	    item_date.setOnClickListener(new DateClickListener(this, calTime));
    }
}
