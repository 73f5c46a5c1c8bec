/*
 * Lets the user view and edit the note for one calendar day and step to the previous or next day.
 * The day arrives as a Cell in the "cell" intent extra. refreshView builds ten numbered rows
 * through NoteListBuilder. Results coming back under request codes 3 to 9 update the note in
 * onActivityResult and set dataChanged. saveChanges reads the checkboxes of rows 1, 2 and 9,
 * writes period and intimacy changes, saves the note only when dataChanged is set, and closes the
 * page.
 */
package com.dralavia.periodcalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralavia.periodcalendar.data.AppConfig;
import com.dralavia.periodcalendar.data.NoteStore;
import com.dralavia.periodcalendar.data.PeriodStore;
import com.dralavia.periodcalendar.model.Cell;
import com.dralavia.periodcalendar.model.Note;
import com.dralavia.periodcalendar.model.Period;
import com.dralavia.periodcalendar.util.ChangeNotifier;
import com.dralavia.periodcalendar.view.MoodList;
import com.dralavia.periodcalendar.view.NoteListBuilder;
import com.dralavia.periodcalendar.view.SymptomMoodList;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class NoteActivity extends BaseActivity {
	private ImageButton backButton;
	private ImageButton rightButton;
	private LinearLayout datePreLayout;
	private Button datePreButton;
	private TextView dateText;
	private LinearLayout dateNextLayout;
	private Button dateNextButton;
	private LinearLayout listLayout;
	
	/**
	 * The day being edited. The date buttons replace it, and saveChanges, refreshView and
	 * onActivityResult all read the note through this field.
	 */
	Cell cell;	
	PeriodStore periodStore;
	NoteStore noteStore;
	/**
	 * Millisecond time of the shown day; refreshView resets it from the note's date.
	 */
	public long selectedDate;
	/**
	 * Condom choice, seeded from a leading "#" in the moods. The row 9 result and stepping onto a
	 * day that already has a note replace it, and saveChanges applies it to the moods.
	 */
	boolean useCondom;
	/**
	 * saveChanges writes the note only when this is true; period start and end changes are stored
	 * regardless.
	 */
	public boolean dataChanged;
	/**
	 * From the "is_main_page" extra; when true, leaving the page sets no result for the caller.
	 */
	boolean fromMainPage;
	private NoteListBuilder listAdapter;
	private TextView titleText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);			
		backButton = (ImageButton) findViewById(R.id.bt_back);
		titleText = (TextView) findViewById(R.id.top_title);
		rightButton = (ImageButton) findViewById(R.id.bt_right);
		datePreLayout = (LinearLayout) findViewById(R.id.date_pre_layout);
		datePreButton = (Button) findViewById(R.id.date_pre);
		dateText = (TextView) findViewById(R.id.date_text);
		dateNextLayout = (LinearLayout) findViewById(R.id.date_next_layout);
		dateNextButton = (Button) findViewById(R.id.date_next);
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		
		periodStore = AppConfig.periodStore;
		noteStore = AppConfig.noteStore;
		Intent intent = getIntent();
		// The extra must carry a cell with a non-null note, since its date and moods are read here
		// without a check.
		this.cell = (Cell)intent.getSerializableExtra("cell");
		fromMainPage = intent.getBooleanExtra("is_main_page", false);
		selectedDate = this.cell.getNote().getDate();
		String mood = cell.getNote().getMoods();
		// E.g. moods "#1,4" set useCondom, while "1,4" or null leave it false.
		if (mood != null && mood.startsWith("#")) {
			useCondom = true;
		}
		initCommon();
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back leaves without calling saveChanges, so neither the note nor the checkbox
				// choices are written here.
				beforeFinish();
				if(!fromMainPage){
					setResult(RESULT_OK);
				}
				NoteActivity.this.finish();
			}
		});
		titleText.setText(R.string.note_title);
		rightButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saveChanges();
			}
		});
		datePreButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				rightButton.setVisibility(View.VISIBLE);
				long preSelectTime = selectedDate;					
				// Here `cell` still means the field, the day now shown. The local declared next
				// shadows it for the rest of the handler, which is why the field is assigned
				// through NoteActivity.this below.
				int preDayPosition= AppConfig.getPreDayPosition(cell.getDay(), cell.getMonth(), cell.getYear());
				Cell cell = getCell(preDayPosition,false);
				// Only a live cell can be opened; a null or non-live one shows the no-history
				// toast and keeps the current day.
				if(cell!=null&&cell.isLive()){
					if (cell.getNote() == null) {
						// A day with no note gets a fresh cell for the time one day (86,400,000
						// ms) earlier and a new note inheriting the current useCondom. A day that
						// has a note brings its own "#"-derived choice instead.
						cell = AppConfig.getCell(preSelectTime-86400000, cell.getDay(), cell.getMonth(), cell.getYear());
						cell.setNote(new Note((short) 0, cell.cycle, (short) preDayPosition, preSelectTime-86400000, useCondom));
					} else {
						String preMoods = cell.getNote().getMoods();
						useCondom = preMoods != null && preMoods.startsWith("#");
					}
					NoteActivity.this.cell = cell;
					selectedDate = preSelectTime - 86400000;
					refreshView();
				}else{
					Toast.makeText(NoteActivity.this, getResources().getString(R.string.no_history_calendar),Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A tap anywhere in the wider date area runs the arrow button's handler.
		datePreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePreButton.performClick();
			}
		});
		dateNextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				rightButton.setVisibility(View.VISIBLE);
				long nextSelectTime = selectedDate;	
				// Mirrors the previous-day handler one day (86,400,000 ms) later, showing the
				// no-future toast when that cell is missing or not live.
				int nextDayPosition= AppConfig.getNextDayPosition(cell.getDay(), cell.getMonth(), cell.getYear());
				Cell cell = getCell(nextDayPosition,false);
				if(cell!=null&&cell.isLive()){
					if (cell.getNote() == null) {
						cell = AppConfig.getCell(nextSelectTime+86400000, cell.getDay(), cell.getMonth(), cell.getYear());
						cell.setNote(new Note((short) 0, cell.cycle, (short) nextDayPosition, nextSelectTime+86400000, useCondom));
					} else {
						String nextMoods = cell.getNote().getMoods();
						useCondom = nextMoods != null && nextMoods.startsWith("#");
					}
					NoteActivity.this.cell = cell;
					selectedDate = nextSelectTime + 86400000;
					refreshView();
				}else{
					Toast.makeText(NoteActivity.this, getResources().getString(R.string.no_future_calendar),Toast.LENGTH_SHORT).show();
				}
				
			}
		});	
		dateNextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateNextButton.performClick();
			}
		});	
		refreshView();
	}
	
	// Applies the period start/end and intercourse choices, saves the note if it changed and closes the page.
	private void saveChanges() {
		// The Period carries only the note's date as its start; both addPeriod and deletePeriod
		// receive it.
		Period period = new Period();
		period.setMenses_start(cell.getNote().getDate());
		// Row 1 marks a period start. Checking adds one unless the day is already a recorded,
		// non-predicted start, so a predicted start is added. Unchecking deletes only a recorded
		// start.
		if (((CheckBox) findViewById(1).findViewById(R.id.is_selected)).isChecked()) {
			if (!cell.isMensesStart() || cell.isPrediction()) {
				PeriodStore.addPeriod(this, period);
			}
		} else if (cell.isMensesStart() && !cell.isPrediction()) {
			PeriodStore.deletePeriod(this, period);
		}
		// Row 2 marks a period end. Checking calls setPeriodEnd unless the day is already an end,
		// and unchecking a recorded end is handled below.
		if (((CheckBox) findViewById(2).findViewById(R.id.is_selected)).isChecked()) {
			if (!cell.isMensesEnd()) {
				PeriodStore.setPeriodEnd(this, cell.getNote().getDate());
			}
		} else if (cell.isMensesEnd() && !cell.isPrediction()) {
			long date = cell.getNote().getDate();
			// Picks the period this end belongs to: the one with the latest start on or before the
			// note date. With starts on days 10 and 38, a note on day 40 picks the day-38 period.
			int size = AppConfig.periodList.size();
			Period current = null;
			for (int i = 0; i < size; i++) {
				Period item = (Period) AppConfig.periodList.get(i);
				if (date >= item.getMenses_start() && (current == null || item.getMenses_start() > current.getMenses_start())) {
					current = item;
				}
			}
			if (current != null) {
				// Stores the negated "menses_length" preference as the length, -3 when unset, and
				// writes it back through NoteStore.updatePeriod.
				current.setMenses_length(-AppConfig.getPreferences(this).getInt("menses_length", 3));
				NoteStore.updatePeriod(this, current);
			}
		}
		// Row 9 is intimacy. The "#" prefix on moods follows useCondom, which the row 9 result
		// and each step to a day with a note set.
		if (((CheckBox) findViewById(9).findViewById(R.id.is_selected)).isChecked()) {
			dataChanged = true;
			cell.getNote().setIntimate(true);
			String moods = cell.getNote().getMoods();
			// a leading "#" in the moods marks condom use
			if (!useCondom) {
				if (moods != null && moods.startsWith("#")) {
					String stripped = moods.length() > 1 ? moods.substring(1, moods.length()) : "";
					cell.getNote().setMoods(stripped);
				}
			} else if (moods == null || !moods.startsWith("#")) {
				cell.getNote().setMoods("#" + (moods == null ? "" : moods));
			}
		} else if (cell.getNote().isIntimate()) {
			dataChanged = true;
			cell.getNote().setIntimate(false);
			String moods = cell.getNote().getMoods();
			if (moods != null && moods.startsWith("#")) {
				String stripped = moods.length() > 1 ? moods.substring(1, moods.length()) : "";
				cell.getNote().setMoods(stripped);
			}
		}
		// Period rows above went straight to PeriodStore; this saves only the note's own fields.
		if (dataChanged) {
			PeriodStore.saveNote(this, cell.getNote());
		}
		if (!fromMainPage) {
			setResult(RESULT_OK);
		}
		beforeFinish();
		new ChangeNotifier();
		ChangeNotifier.notifyChanged(this);
		finish();
	}
	
	final void refreshView() {
		// Keeps selectedDate equal to the edited note's date, so the heading always matches the
		// note.
		selectedDate = cell.getNote().getDate();
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTimeInMillis(selectedDate);
		SimpleDateFormat dayFormat = null;
		// AppConfig.dateFormat must be 0 to 8, since any other value leaves dayFormat null. Each
		// pattern starts with the weekday name in the screen locale.
		switch (AppConfig.dateFormat) {
		case 0:
			dayFormat = new SimpleDateFormat("EEE,dd/MM/yyyy", locale);
			break;
		case 1:
			dayFormat = new SimpleDateFormat("EEE,MM/dd/yyyy", locale);
			break;
		case 2:
			dayFormat = new SimpleDateFormat("EEE,yyyy/MM/dd", locale);
			break;
		case 3:
			dayFormat = new SimpleDateFormat("EEE,dd MM yyyy", locale);
			break;
		case 4:
			dayFormat = new SimpleDateFormat("EEE,yyyy MM dd", locale);
			break;
		case 5:
			dayFormat = new SimpleDateFormat("EEE,yyyy-MM-dd", locale);
			break;
		case 6:
			dayFormat = new SimpleDateFormat("EEE,MMM d,yyyy", locale);
			break;
		case 7:
			dayFormat = new SimpleDateFormat("EEE,d MMM,yyyy", locale);
			break;
		case 8:
			dayFormat = new SimpleDateFormat("EEE,yyyy MMM d", locale);
			break;
		}
		
		Date dt = new Date();
		dt.setTime(selectedDate);
		dateText.setText(dayFormat.format(dt));
		
		
		// Rows are rebuilt from the current cell, so checkbox ticks not yet saved are lost when
		// stepping to another day.
		listLayout.removeAllViews();
		listAdapter = new NoteListBuilder(NoteActivity.this, cell);

		// Rows are added in key order 1 to 10. saveChanges and onActivityResult look rows up with
		// findViewById(1) to findViewById(9), so the views under these keys must carry those ids.
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(1)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(2)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(3)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(4)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(5)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(6)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(7)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(8)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(9)));
		listLayout.addView((View) listAdapter.getViews().get(Integer.valueOf(10)));
	}
	
	@Override
	public void onDestroy() {
		// Drops view references and empties the builder's row map; System.gc() is only a hint to
		// the runtime.
		listLayout = null;
		if (listAdapter != null) {
			listAdapter.getViews().clear();
			listAdapter = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes equal row numbers; a cancelled result changes nothing.
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case 3:
			View view3 = findViewById(3);
			String str_note = data.getStringExtra("note");
			// Only a different text marks the note changed; the stored text is the receiver of
			// equals, so it must not be null.
			if( !cell.getNote().getNote().equals(str_note)){
				cell.getNote().setNote(str_note);
				dataChanged=true;
			}
			
			TextView view_note = (TextView) view3.findViewById(R.id.note_pill);
			view_note.setText(str_note);
			break;
		case 4:
			View view4 = findViewById(4);
			String str_pill = data.getStringExtra("pill");
			// Same rule for the pill text, shown in row 4's note_pill view.
			if( !cell.getNote().getPill().equals(str_pill)){
				cell.getNote().setPill(str_pill);
				dataChanged=true;
			}
			TextView view_pill = (TextView) view4.findViewById(R.id.note_pill);
			view_pill.setText(str_pill);
			break;
		case 5:
			View view5 = findViewById(5);
			LinearLayout sptom_mood5 = (LinearLayout) view5.findViewById(R.id.sptom_mood);
			sptom_mood5.removeAllViews();
			String str_sptom = data.getStringExtra("symptom");
			SymptomMoodList smList = new SymptomMoodList();
			// Symptoms are "#"-separated tokens whose id is the text before the last ":". At most
			// three icons are shown, and the fourth pass adds the total: with five tokens, three
			// are read, countTokens() returns 2, and the label reads "(5)".
			StringTokenizer tok_sptom = new StringTokenizer(str_sptom,"#");
			int index5=0;
			while(tok_sptom.hasMoreElements()){
				index5++;
				if (index5 <= 3) {
					String spt_id = ""+tok_sptom.nextElement();
					int id = new Integer(spt_id.substring(0,
							spt_id.lastIndexOf(":")));
					ImageView img_spt_item = new ImageView(NoteActivity.this);
					ViewGroup.LayoutParams img_lp = new ViewGroup.LayoutParams(
							(int) (30 * AppConfig.density),
							(int) (30 * AppConfig.density));
					img_spt_item.setLayoutParams(img_lp);
					HashMap map = (HashMap) SymptomMoodList
							.getSymptoms().get(id);
					Integer img_id = (Integer) map.get("img");
					img_spt_item.setImageResource(img_id);
					sptom_mood5.addView(img_spt_item);
				} else {
					TextView txt_more = new TextView(NoteActivity.this);
					txt_more.setTextColor(0xff796145);
					txt_more.setText("(" + (tok_sptom.countTokens() + 3)
							+ ")");
					sptom_mood5.addView(txt_more);
					break;
				}
			}
			cell.getNote().setSymptoms(str_sptom);
			// Symptoms, moods, weight and temperature mark the note changed even when the value is
			// unchanged.
			dataChanged = true;
			break;
		case 6:
			View view6 = findViewById(6);
			LinearLayout sptom_mood6 = (LinearLayout) view6.findViewById(R.id.sptom_mood);
			sptom_mood6.removeAllViews();
			String str_Mood = data.getStringExtra("mood");
			MoodList mList = new MoodList();
			StringTokenizer tok_mood=null;
			Log.e(str_Mood, str_Mood);
			// The mood string is stored with any leading "#", and only the display copy below
			// loses it. useCondom is not updated here, and saveChanges rewrites the "#" only when
			// row 9 is checked or the note was intimate.
			cell.getNote().setMoods(str_Mood);
			// a leading "#" marks condom use and is no mood
			
			if (str_Mood.startsWith("#")) {
				if(str_Mood.length()>1){
					str_Mood = str_Mood.substring(1);
				}else{
					str_Mood = "";
				}
			}
			// Mood ids are comma-separated, with the same three-icon cap and total label as the
			// symptoms.
			tok_mood = new StringTokenizer(str_Mood, ",");
			
			int index6=0;
			while(tok_mood.hasMoreElements()){		
				index6++;
				if(index6<=3){
				ImageView img_mod_item = new ImageView(
						NoteActivity.this);
				ViewGroup.LayoutParams img_lp = new ViewGroup.LayoutParams(
						(int) (30 * AppConfig.density),
						(int) (30 * AppConfig.density));
				img_mod_item.setLayoutParams(img_lp);
				Integer mod_id = new Integer(""+tok_mood.nextElement());
				HashMap mod = (HashMap) MoodList.getMoods().get(mod_id);
				Integer img_id = (Integer) mod.get("img");
				img_mod_item.setImageResource(img_id);
				sptom_mood6.addView(img_mod_item);
				}else {
					TextView txt_more = new TextView(NoteActivity.this);
					txt_more.setTextColor(0xff796145);
					txt_more.setText("("+ (tok_mood.countTokens() + 3) + ")");
					sptom_mood6.addView(txt_more);
					break;
				}
				
			}
			dataChanged=true;
			break;
		case 7:
			View view7 = findViewById(7);
			TextView weightUnit7 = (TextView) view7.findViewById(R.id.weight_temp);
			double weight = data.getDoubleExtra("weight", 0.0);
			cell.getNote().setWeight(weight);
			// Clearing the background lets the value replace the arrow; a zero weight restores the
			// arrow with empty text.
			weightUnit7.setBackgroundColor(Color.TRANSPARENT);
			// Weight is kept in pounds. Unit 0 shows it rounded to two places; otherwise it is
			// multiplied by 0.45359237 kg per lb, so 150 shows 68.04 (from 68.0388555, half up).
			if(AppConfig.weightUnit==0){
				BigDecimal bd_weight = new BigDecimal(cell.getNote().getWeight());
				bd_weight = bd_weight.setScale(2, BigDecimal.ROUND_HALF_UP);
				weightUnit7.setText(bd_weight.doubleValue() + getString(R.string.lb));
			}else{
				BigDecimal bd_weight = new BigDecimal(cell.getNote().getWeight());
				BigDecimal bd_weight_cof = new BigDecimal(0.45359237);
				bd_weight = bd_weight.multiply(bd_weight_cof).setScale(2, BigDecimal.ROUND_HALF_UP);
				weightUnit7.setText(""+bd_weight.doubleValue()+getString(R.string.kg));
			}
			if(cell.getNote().getWeight()==0){
				weightUnit7.setBackgroundResource(R.drawable.button_next_arrow);
				weightUnit7.setText("");
			}
			dataChanged=true;
			break;
		case 8:
			View view8 = findViewById(8);
			TextView weightUnit8 = (TextView) view8.findViewById(R.id.weight_temp);
			double temp = data.getDoubleExtra("temp", 0.0);
			cell.getNote().setTemperature(temp);
			weightUnit8.setBackgroundColor(Color.TRANSPARENT);
			// Temperature is kept in Celsius. Unit 0 shows it as is; otherwise F = C × 9 / 5 + 32,
			// with the division at five places, so 36.6 shows 97.88.
			if(AppConfig.temperatureUnit==0){
				BigDecimal bd_temp = new BigDecimal(cell.getNote().getTemperature());
				bd_temp = bd_temp.setScale(2, BigDecimal.ROUND_HALF_UP);
				weightUnit8.setText(bd_temp.doubleValue() + getResources().getString(R.string.C));
			}else{
			
				BigDecimal bd_temp = new BigDecimal(cell.getNote().getTemperature());
				bd_temp = bd_temp.multiply(new BigDecimal(9)).divide(new BigDecimal(5),5, BigDecimal.ROUND_HALF_UP).add(new BigDecimal(32));
				bd_temp = bd_temp.setScale(2, BigDecimal.ROUND_HALF_UP);
				weightUnit8.setText(bd_temp.doubleValue() + getResources().getString(R.string.F));
			}
			if(cell.getNote().getTemperature()==0){
				weightUnit8.setBackgroundResource(R.drawable.button_next_arrow);
				weightUnit8.setText("");
			}
			dataChanged=true;
			break;
		case 9:
			// Only the choice is kept here; it reaches the moods when saveChanges handles row 9.
			useCondom = data.getBooleanExtra("useCondom", false);
			break;
		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back acts like the back button: it saves nothing, sets RESULT_OK unless opened
		// from the main page, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			beforeFinish();
			if(!fromMainPage){
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
