/*
 * Shows the timeline of notes together with cycle and symptom statistics, and lets the user
 * search, open or add notes. onCreate runs initViews, initData and initListeners in that order,
 * because the listeners and the adapter use the views and data those steps create. Notes are
 * loaded on a background thread through LoadNotesRunnable. Loading happens on every onResume, on
 * each search-box change or submit, and after a note screen returns RESULT_OK. Back and the home
 * button both leave through navigateToCalendar, which hands lastId and currentTime back to
 * CalendarActivity.
 */
package com.dralavia.periodcalendar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.internal.widget.TintImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralavia.periodcalendar.adapter.TimelineAdapter;
import com.dralavia.periodcalendar.common.SettingsPrefs;
import com.dralavia.periodcalendar.dialog.DateSelectDialog;
import com.dralavia.periodcalendar.model_compat.NoteCompat;
import com.dralavia.periodcalendar.resource.ResourceUtil;
import com.dralavia.periodcalendar.utils.ErrorLogger;
import com.dralavia.periodcalendar.utils.UserSettings;
import com.dralavia.periodcalendar.view.CycleStatsLoader;
import com.dralavia.periodcalendar.view.SymptomStatsLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 时间轴界面
 */
public class TimeLineActivity102 extends BaseSettingActivity {	

	int pageMode = 1;
	
	ListView listView;

	/**
	 * 备注数据
	 */
	ArrayList<NoteCompat> notes;
	TimelineAdapter timelineAdapter;	
	
	/**
	 * The item click listener compares these values with the numeric text of each row's hidden
	 * timeline_from view to decide which screen to open.
	 */
	private final int FROM_NOTE = 1, FROM_SYMPTOM = 2;
    /**
     * Used for both adding and editing a note; onActivityResult reloads the list only for this
     * code when the result is RESULT_OK.
     */
    private final int REQUEST_ADD_NOTE = 3;
	
	private ImageView addButton;
	/**
	 * Read from the launching intent in initData and passed back in navigateToCalendar; 0 and -1
	 * mean "not supplied", and in that case the matching extra is left out.
	 */
	private long currentTime = 0;
	private int lastId = -1;
	private SearchView searchView;	

	/**
	 * Loaded once in initData and handed to the adapter; onResume reloads only the notes, not
	 * these statistics.
	 */
	LinkedHashMap<Integer, HashMap<String, Integer>> cycleStats;
	LinkedHashMap<Integer, HashMap<String, Integer>> symptomStats;	

	String keyword = "";
	
	@Override
	public void setPageName() {
		pageName = "时间轴页面";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(ResourceUtil.getLayout(this, R.layout.activity_timeline_102));
		
		// Writes the flag only when it is not already 1, so repeat visits skip the preference
		// write.
		if(SettingsPrefs.getTimelineFlag(this)!=1)
			SettingsPrefs.setTimelineFlag(this,1);

		initViews();
		
		initData();
		
		initListeners();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads with an empty search key, so coming back to this screen, including the first
		// show after onCreate, clears any earlier filter from the list.
		loadNotes("");
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.search, menu);
	    initSearchView(menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn;
		switch (item.getItemId()) {
		case android.R.id.home:
			navigateToCalendar();
			rtn = true;
			break;
		default:
			rtn = super.onOptionsItemSelected(item);
			break;
		}
		return rtn;
	}

	public void initViews() {
		listView = (ListView) findViewById(ResourceUtil.getId(this, R.id.timeline_list));
		addButton = (ImageView)findViewById(ResourceUtil.getId(this, R.id.timeline_add));		
	}

	public void initData() {
		// 获取参数
		lastId = getIntent().getIntExtra("last_id", -1);
		// Falls back to the present moment when the caller supplied no time.
		currentTime = getIntent().getLongExtra("current_time", System.currentTimeMillis());
		
		// 初始化adapter
		notes = new ArrayList<NoteCompat>();
		CycleStatsLoader cycleLoader = new CycleStatsLoader(this);
		cycleStats = cycleLoader.load();	
		SymptomStatsLoader symptomLoader = new SymptomStatsLoader(this);
		symptomStats = symptomLoader.load();	
		
		timelineAdapter = new TimelineAdapter(this, notes, "", cycleStats, symptomStats, locale);		
	}
	
	/**
	 * Any message, whatever its contents, triggers a full reload with an empty search key; the
	 * Handler is bound to the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadNotes("");
		}
	};

	public void initListeners() {
		// 设置标题
		setTitleText(getString(R.string.time_line));
		// 初始化listview
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row carries its database id and source in hidden TextViews; a row with an
				// empty id text is ignored and opens nothing.
				TextView idText = (TextView)view.findViewById(R.id.timeline_db_id);
				String idString = idText.getText().toString();
				if(TextUtils.isEmpty(idString)){
					return;
				}
				int dbId = Integer.parseInt(idString);
				
				TextView fromText = (TextView)view.findViewById(R.id.timeline_from);
				// Assumes the from text is numeric; values other than FROM_NOTE and FROM_SYMPTOM
				// fall through the switch and do nothing.
				int from = Integer.parseInt(fromText.getText().toString());
				switch(from){
					case FROM_NOTE:{
						Intent intent = new Intent(TimeLineActivity102.this, AddNoteActivity.class);	
						intent.putExtra("note_id", dbId);
						// The adapter's item id for the row is forwarded under the "year" key
						// along with the note id.
						intent.putExtra("year", id);
						startActivityForResult(intent, REQUEST_ADD_NOTE);	
					}
						
						break;
					case FROM_SYMPTOM:	
						// For symptom rows the item id is read as epoch milliseconds, and the
						// detail calendar opens on that date.
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(id);
						DetailCalendarActivity.navigateToDetailCalendarActivity(TimeLineActivity102.this, c);
						break;
				}
				
			}});	
		listView.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			
		});
		addButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showAddNoteDialog();
			}});		
	}
	
	private void initSearchView(Menu menu) {
		// Get the search menu item
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Get the SearchView
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.searching));       
		// 监听查询框
		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Both submit and every text change start a reload filtered by the current text;
				// returning false leaves the SearchView's default handling in place.
				loadNotes(query);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				loadNotes(newText);
				return false;
			}
			
		});
		// Reaches the SearchView's private close-button field by reflection to swap its icon; any
		// failure, such as a missing field or a different class, is caught and printed, and the
		// default icon stays.
		try {
			Field searchField = searchView.getClass().getDeclaredField("mCloseButton");
		    searchField.setAccessible(true);
		    TintImageView closeBtn = (TintImageView)searchField.get(searchView);
		    closeBtn.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_clear_mtrl_alpha));
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * navigate to calendar page.
	 */
	private void navigateToCalendar(){		
		Intent intent = new Intent(TimeLineActivity102.this,
				CalendarActivity.class);
		intent.putExtra("from", 1);
		if(lastId!=-1)
			intent.putExtra("last_id", lastId);
		if(currentTime!=0)
			intent.putExtra("current_time", currentTime);			
		startActivity(intent);
		// Finishing removes the timeline from the back stack, so leaving it returns to a freshly
		// started calendar.
		finish();
	}

	private void loadNotes(String searchKey){
		// Each call starts a new thread running LoadNotesRunnable with the given key.
		new Thread(new LoadNotesRunnable(this, searchKey)).start();
	}

	/**
	 * 显示日志对话框
	 */
	final void showAddNoteDialog(){
		ErrorLogger.getInstance().trackEvent(this, pageName, "添加备注", "", null);
		// The date dialog starts on today's date; the chosen date goes to AddNoteActivity as
		// separate year, month and day extras.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		DateSelectDialog ds = new DateSelectDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Intent intent = new Intent(TimeLineActivity102.this, AddNoteActivity.class);
						// monthOfYear comes from DatePicker and is zero-based, so January arrives
						// as 0.
						intent.putExtra("year", year).putExtra("month", monthOfYear).putExtra("day", dayOfMonth);
						startActivityForResult(intent, REQUEST_ADD_NOTE);							
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH), 0L, 0L, UserSettings.getInstance().calendarSetting);
		ds.setShowTitle(true);
		ds.setTexts(getString(R.string.add_note_title),
				getString(R.string.ok), getString(R.string.cancel));					
		ds.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		// The back key behaves like the home button and returns to the calendar instead of simply
		// closing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			navigateToCalendar();
			rtn = true;
		}else{
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch filters on the result code and the inner one on the request code, so
		// cancelled results and other requests cause no reload.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_ADD_NOTE:
				loadNotes("");
				break;
			}
			break;
		}
	}		
}
