/*
 * Shows the period report log: average period and cycle text, a strip for the newest period, and a
 * list that switches between past records and six predicted cycles. refresh() rebuilds the adapter
 * and clears the lists, then a worker thread computes dates from AppSettings.periodList, fills
 * compats and predictedCompats, and posts loadMessage so the handler runs updateViews, which calls
 * updateTabs to fill one list on the main thread. The code treats index 0 of periodList as the
 * newest record. A start date picked in the date picker goes to onDateSelected, which chooses
 * between adjust, in-period, extend and merge dialogs or a plain insert, and edit dialogs call
 * refresh() back when they finish. The activity's dialogShowing flag keeps rows from opening a
 * second dialog.
 */
package com.dralavia.periodcalendar.fragment.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import app.adapter.PeriodLogAdapter;
import com.dralavia.periodcalendar.common.AppSettings;
import com.dralavia.periodcalendar.data.StatHolder;
import com.dralavia.periodcalendar.dialog.AlertDialogs;
import com.dralavia.periodcalendar.dialog.DatePickerDialog;
import com.dralavia.periodcalendar.dialog.InPeriodDialog;
import com.dralavia.periodcalendar.dialog.MergePeriodDialog;
import com.dralavia.periodcalendar.dialog.PeriodAdjustDialog;
import com.dralavia.periodcalendar.dialog.PeriodEditDialog;
import com.dralavia.periodcalendar.dialog.PregnancyEditDialog;
import com.dralavia.periodcalendar.dialog.RefreshableDialog;
import com.dralavia.periodcalendar.event.PeriodChangeNotifier;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;
import com.dralavia.periodcalendar.setting.PregnancyActivity;
import com.dralavia.periodcalendar.resource.ResourceHelper;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;
import com.dralavia.periodcalendar.utils.LanguageManager;
import com.dralavia.periodcalendar.view.LogItemPeriodView102;
import com.dralavia.periodcalendar.view.ReportPeriodView;

import java.util.ArrayList;
import java.util.Calendar;

public class LogFragment extends Fragment {

	/**
	 * Must be set through setActivity before onCreateView runs, since inflation, settings lookups
	 * and every dialog use it.
	 */
	private BaseActivity activity;
	private View rootView;

	private LinearLayout periodViewLayout;
	private LinearLayout periodView;

	private ImageView addButtonView;
	private TextView menseKeyText;
	private TextView menseValueText;

	private TextView cycleKeyText;
	private TextView cycleValueText;

	private LinearLayout logListLayout;
	private Button pastButton;
	private Button predictionButton;
	private LinearLayout logList;

	private DatePickerDialog datePickerDialog;
	/**
	 * Epoch millis worked out on the refresh worker thread from periodList.get(0); updateViews
	 * draws the strip only when all three are nonzero, so they stay 0 until the first non-empty
	 * refresh.
	 */
	private long mensesStart;
	private long ovulationTime;
	private long periodEndTime;
	/**
	 * Text from AppSettings, set on the worker thread and shown by updateViews with the localized
	 * days suffix.
	 */
	private String averageCycle;
	private String averagePeriod;

	/**
	 * Stay -1 until getFertileDays returns exactly three values; a later refresh that gets no such
	 * list keeps the earlier values.
	 */
	private int fertileStartDay = -1;
	private int fertileEndDay = -1;
	private int ovulationDay = -1;

	/**
	 * True shows recorded periods and false shows predictions; the two tab buttons flip it and
	 * call updateTabs.
	 */
	private boolean showPast = true;
	/**
	 * pageCount times pageSize caps how many records loadCompats copies. With 14 records, page 1
	 * loads 6 and sets hasMoreItems; each tap on the more row adds a page, and at page 3 the cap
	 * of 18 covers all 14, so the more row goes away.
	 */
	private int pageCount = 1;
	private int pageSize = 6;
	private boolean hasMoreItems;
	/**
	 * Position in compats of the last tapped row; the remove-pregnancy action reads the row after
	 * it.
	 */
	private int selectedIndex;
	/**
	 * Both lists are cleared and filled under the fragment's monitor (refresh's block and the
	 * synchronized load methods and updateTabs), so the worker thread's loads and the main
	 * thread's list building take turns.
	 */
	private ArrayList<PeriodCompat> compats = new ArrayList<PeriodCompat>();
	private ArrayList<PeriodCompat> predictedCompats = new ArrayList<PeriodCompat>();
	private PeriodLogAdapter logAdapter;

	/**
	 * Handler codes: loadMessage once both lists are loaded, refreshMessage after the adapter's
	 * rows or cycle length change.
	 */
	private final int loadMessage = 1;
	private final int refreshMessage = 3;
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the fragment, normally the main thread; messages sent from refresh's worker
	 * thread are handled there, where Android requires view updates.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadMessage:
				updateViews();
				break;
			case refreshMessage:
				logAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through ResourceHelper with the activity rather than the given inflater, so
		// container is not used. initViews must run before initListeners and refresh, because both
		// read the fields it sets.
		rootView = ResourceHelper.inflate(activity, R.layout.fragment_log);
		initViews();
		initListeners();
		refresh();
		return rootView;
	}

	private void initViews() {
		// Every id goes through ResourceHelper.getId with the activity, the same lookup the row
		// builders below use.
		periodViewLayout = (LinearLayout) rootView
				.findViewById(ResourceHelper.getId(activity,
						R.id.report_period_view_layout));
		periodView = (LinearLayout) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.report_period_view));

		addButtonView = (ImageView) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.log_add));
		menseKeyText = (TextView) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.report_mense_key));
		menseValueText = (TextView) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.report_mense_value));
		cycleKeyText = (TextView) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.report_cycle_key));
		cycleValueText = (TextView) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.report_cycle_value));

		logListLayout = (LinearLayout) rootView.findViewById(ResourceHelper
				.getId(activity, R.id.log_list_layout));
		pastButton = (Button) rootView.findViewById(ResourceHelper.getId(activity,
				R.id.bt_past));
		predictionButton = (Button) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.bt_prediction));
		logList = (LinearLayout) rootView.findViewById(ResourceHelper.getId(
				activity, R.id.log_list));

	}

	private void initListeners() {

		// English gets fixed labels; every other language reads the string resources.
		String language = activity.locale.getLanguage();
		if (language.toLowerCase().equals("en")) {
			menseKeyText.setText("Average period length");
			cycleKeyText.setText("Average cycle length");
		} else {
			menseKeyText.setText(getString(R.string.duration_is));
			cycleKeyText.setText(getString(R.string.average_cycle));
		}
		addButtonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker
						.getInstance()
						.logEvent(activity, "Report log页", "输入_经期开始", "点击开始按钮", null);
				showDatePicker();
			}
		});

		pastButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPast = true;
				updateTabs();
			}
		});

		predictionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPast = false;
				updateTabs();
			}
		});

		periodView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set before the dialog shows, so a second tap while it is open does
				// nothing.
				if (!activity.dialogShowing) {
					AnalyticsTracker
							.getInstance()
							.logEvent(activity, "Report log页", "点击periodview弹出dialog",
									"", null);
					activity.dialogShowing = true;
					// Opens on adapter position 0 with false as the last argument, unlike row
					// taps, which pass the row index and true; its refresh listener reloads the
					// whole fragment.
					PeriodEditDialog dialog = new PeriodEditDialog(
							activity, logAdapter, 0, false);
					dialog.setOnRefreshListener(new RefreshableDialog.OnRefreshListener() {

						@Override
						public void onRefresh() {
							refresh();
						}
					});

					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		});

	}

	/**
	 * Each call builds a new PeriodLogAdapter over AppSettings.periodList, so the cycle length and
	 * rows set on the old one are dropped and set again by the worker thread. Callers include
	 * onCreateView, each edit dialog's refresh listener, the more row and each successful insert.
	 */
	public void refresh() {
		logAdapter = new PeriodLogAdapter(activity, AppSettings.DateUtils,
				AppSettings.periodList, 1);
		// Cleared under the same monitor as loadCompats and updateTabs so a list fill on the main
		// thread does not see half-cleared data.
		synchronized (this) {
			compats.clear();
			predictedCompats.clear();
		}
		// With no records there is nothing to compute: both averages show a backslash placeholder,
		// and updateTabs runs at once over the lists just cleared.
		if (AppSettings.periodList.size() == 0) {
			periodViewLayout.setVisibility(View.GONE);
			addButtonView.setVisibility(View.VISIBLE);
			periodView.setVisibility(View.GONE);
			logListLayout.setVisibility(View.GONE);
			menseValueText.setText("\\ " + getString(R.string.day));
			cycleValueText.setText("\\ " + getString(R.string.day));
			updateTabs();
		} else {
			logListLayout.setVisibility(View.VISIBLE);

			// While pregnant the strip and add button stay hidden and the averages show the
			// placeholder; updateViews skips its strip and text update in that state, so these
			// values stay.
			if (AppSettings.isPregnant(activity)) {
				periodViewLayout.setVisibility(View.GONE);
				addButtonView.setVisibility(View.GONE);
				menseValueText.setText("\\ " + getString(R.string.day));
				cycleValueText.setText("\\ " + getString(R.string.day));
			} else {
				// The strip is hidden here and only shown again by updateViews once the worker
				// thread has computed its dates.
				periodViewLayout.setVisibility(View.GONE);
				addButtonView.setVisibility(View.VISIBLE);
				periodView.setVisibility(View.GONE);
			}

			// Fields written on this thread are read by updateViews on the main thread after
			// loadMessage arrives. loadMessage is sent last, so both lists are filled before
			// updateTabs reads them.
			new Thread() {
				@Override
				public void run() {
					updateDays(AppSettings
							.getCycleLengthText(activity));
					averageCycle = AppSettings
							.getAverageCycle();
					averagePeriod = AppSettings
							.getAveragePeriod();
					PeriodCompat compat = AppSettings.periodList
							.get(0);
					mensesStart = compat.getMenses_start();
					// Start plus the absolute value of getMensesDays(true); for a start S and a
					// value of 5 or -5 this is S plus 5 days.
					ovulationTime = AppSettings.DateUtils.addDays(
							mensesStart,
							Math.abs(compat
									.getMensesDays(true)));
					// Start plus period_length days, e.g. S plus 28 for a period_length of 28.
					periodEndTime = AppSettings.DateUtils.addDays(mensesStart,
							compat.getPeriod_length());
					ArrayList<Integer> fertilePeriod = AppSettings.DateUtils
							.getFertileDays(activity, compat);

					// Any other result, null or a different size, leaves the three fields as they
					// were.
					if (fertilePeriod != null && fertilePeriod.size() == 3) {
						fertileStartDay = fertilePeriod.get(0);
						fertileEndDay = fertilePeriod.get(1);
						ovulationDay = fertilePeriod.get(2);
					}
					loadCompats();
					loadPredictions();
					handler.sendEmptyMessage(loadMessage);
				}
			}.start();
		}
	}

	/**
	 * Parses the cycle length text for the adapter. Non-numeric text prints the stack trace and
	 * also falls back to 29, while "31" gives 31. It posts refreshMessage because it runs on the
	 * worker thread and the adapter must be notified on the main thread.
	 */
	private void updateDays(String days) {
		// "/" 表示没有数据，使用默认的29天
		int d = 29;
		try {
			if (!days.equals("/")) {
				d = Integer.parseInt(days);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		logAdapter.setCycleLength(d);
		handler.sendEmptyMessage(refreshMessage);
	}

	/**
	 * Copies the newest records, up to the page cap, into compats and marks which rows show a
	 * year. A pregnancy record adds two rows: a new synthetic row first, then the record itself.
	 */
	private synchronized void loadCompats() {
		compats.clear();
		int nSize = AppSettings.periodList.size();
		// e.g. 6 records with a cap of 6 gives hasMoreItems false; 7 records gives true and copies
		// only 6.
		if (nSize <= (pageCount * pageSize)) {
			hasMoreItems = false;
		} else {
			hasMoreItems = true;
			nSize = pageCount * pageSize;
		}

		for (int x = 0; x < nSize; x++) {
			PeriodCompat compat = AppSettings.periodList.get(x);
			if (compat.isPregnancy()) {
				// 处理怀孕的记录，在经期记录里统一展示
				PeriodCompat p = new PeriodCompat();
				// Integer.MAX_VALUE as menses length marks this synthetic row; the list builders
				// tell it from the record's own row by comparing getMensesDays(true) with that
				// value.
				p.setMenses_length(Integer.MAX_VALUE);
				p.setMenses_start(compat.getMenses_start());
				p.setPeriod_length(compat.getPeriod_length());
				p.setPregnancy(compat.isPregnancy());
				p.setUid(compat.getUid());
				p.setShowYear(false);
				compats.add(p);
			}

			if (x == (nSize - 1)) {
				// 最后一条打开显示年
				compat.setShowYear(true);
			} else {
				// 跨年的，打开显示年
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(compat.getMenses_start());
				int preYear = calendar.get(Calendar.YEAR);
				Calendar cal = Calendar.getInstance();
				// Compares with the record at x+1, which exists because this branch only runs for
				// x below nSize-1. A January row followed by a December row from the year before
				// gets its year shown.
				cal.setTimeInMillis(AppSettings.periodList.get(x + 1)
						.getMenses_start());
				if (preYear != cal.get(Calendar.YEAR)) {
					compat.setShowYear(true);
				} else {
					compat.setShowYear(false);
				}
			}
			// Records from periodList are added by reference, so setShowYear above changes the
			// shared objects as well.
			compats.add(compat);
		}
		// Row indexes later passed to dialogs with logAdapter are positions in compats, not in
		// periodList; a synthetic pregnancy row shifts the rows after it by one.
		logAdapter.setPeriods(compats);
		handler.sendEmptyMessage(refreshMessage);
	}

	/**
	 * Builds six predicted cycles from the newest record, only when prediction is enabled and that
	 * record is not a pregnancy; otherwise predictedCompats stays empty.
	 */
	private synchronized void loadPredictions() {
		predictedCompats.clear();
		int size = AppSettings.periodList.size();
		if (size > 0) {
			if (AppSettings.isPredictionEnabled(activity)) {
				PeriodCompat last = AppSettings.periodList.get(0);
				if (!last.isPregnancy()) {
					long lastMensesStart = last.getMenses_start();
					// The spacing comes from the newest record's period_length, not an average.
					// With start S and period_length 28, the predictions start at S+28, S+56 and
					// so on up to S+168.
					int lastCycleLength = last.getPeriod_length();
					int predictCycleLength = AppSettings.DateUtils
							.getDefaultMensesLength(activity);

					// The default menses length stored negated, e.g. -5 for a default of 5.
					int predictPeriodLength = -predictCycleLength;
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(last.getMenses_start());
					int lastMenstesYear = calendar.get(Calendar.YEAR);

					for (int i = 1; i < 7; i++) {
						PeriodCompat p = new PeriodCompat();
						lastMensesStart = AppSettings.DateUtils.addDays(
								lastMensesStart, lastCycleLength);
						p.setMenses_start(lastMensesStart);
						p.setMenses_length(predictPeriodLength);
						p.setPeriod_length(lastCycleLength);

						Calendar tempCal = Calendar.getInstance();
						tempCal.setTimeInMillis(p.getMenses_start());
						int year = tempCal.get(Calendar.YEAR);
						// The first prediction always shows its year; later ones only when their
						// year differs from the last year shown.
						if (i == 1 || (lastMenstesYear != year)) {
							p.setShowYear(true);
							lastMenstesYear = year;
						}
						predictedCompats.add(p);
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread from loadMessage. Outside pregnancy it replaces the strip with a new
	 * ReportPeriodView built from the worker's fields and sets the averages; the list is rebuilt
	 * in every case.
	 */
	private void updateViews() {
		if (!AppSettings.isPregnant(activity)) {
			if (mensesStart != 0 && ovulationTime != 0 && periodEndTime != 0) {
				periodViewLayout.setVisibility(View.VISIBLE);
				periodView.setVisibility(View.VISIBLE);
				periodView.removeAllViews();
				ReportPeriodView view = new ReportPeriodView(activity,
						mensesStart, ovulationTime, periodEndTime,
						fertileStartDay, fertileEndDay, ovulationDay, 0);
				periodView.addView(view);
			}
			menseValueText.setText(averagePeriod + " " + getString(R.string.days));
			cycleValueText.setText(averageCycle + " " + getString(R.string.days));
		}
		updateTabs();
	}

	/**
	 * Restyles the two tab buttons and rebuilds logList for the chosen tab. Being synchronized on
	 * the fragment, it cannot run while loadCompats or loadPredictions is refilling the lists.
	 */
	private synchronized void updateTabs() {
		logList.removeAllViews();
		if (showPast) {
			// An empty skin name uses the built-in colors with pressed and default backgrounds;
			// any other skin only changes text colors from its resources.
			if (ResourceHelper.getSkinName(activity).equals("")) {
				pastButton.setTextColor(getResources().getColor(
						R.color.theme_color_npc_red));
				pastButton
						.setBackgroundResource(ResourceHelper.getDrawableId(activity,
								R.drawable.report_press));
				predictionButton.setTextColor(Color.parseColor("#c2b6aa"));
				predictionButton
						.setBackgroundResource(ResourceHelper.getDrawableId(activity,
								R.drawable.report_default));
			} else {
				predictionButton.setTextColor(ResourceHelper.getColor(activity, R.color.text_color_log_pre));
				pastButton.setTextColor(ResourceHelper.getColor(activity,R.color.text_color_log_pre_on));

			}
			fillPastList();
		} else {
			if (ResourceHelper.getSkinName(activity).equals("")) {
				pastButton.setTextColor(Color.parseColor("#c2b6aa"));
				pastButton
						.setBackgroundResource(ResourceHelper.getDrawableId(activity,
								R.drawable.report_default));
				predictionButton.setTextColor(getResources().getColor(
						R.color.theme_color_npc_red));
				predictionButton
						.setBackgroundResource(ResourceHelper.getDrawableId(activity,
								R.drawable.report_press));
			} else {

				predictionButton.setTextColor(ResourceHelper.getColor(activity,R.color.text_color_log_pre_on));
				pastButton.setTextColor(ResourceHelper.getColor(activity,R.color.text_color_log_pre));

			}
			fillPredictionList();
		}
	}

	/**
	 * Inflates a new row for each entry in compats plus an optional more row; updateTabs clears
	 * logList first, so rows are never duplicated. Each row starts with its parts hidden except
	 * the arrow, and one of three cases reveals them: the synthetic pregnancy row, the pregnancy
	 * record's own row, or a normal period.
	 */
	private void fillPastList() {
		for (int j = 0; j < compats.size(); j++) {
			final PeriodCompat compat = compats.get(j);
			// Captures the position in compats for the click listeners; it is the index the edit
			// dialogs receive.
			final int temp = j;
			int temp2 = Math.abs(compat.getMensesDays(true));

			View convertView = ResourceHelper.inflate(activity,
					R.layout.log_list_item_96);
			TextView mensesStart = (TextView) convertView
					.findViewById(ResourceHelper.getId(activity,
							R.id.menses_start));
			TextView mensesLength = (TextView) convertView
					.findViewById(ResourceHelper.getId(activity, R.id.length));

			LinearLayout periodViewLayout = (LinearLayout) convertView
					.findViewById(ResourceHelper.getId(activity,
							R.id.item_period_view));
			ImageView imageView = (ImageView) convertView
					.findViewById(ResourceHelper.getId(activity, R.id.arrow));

			mensesStart.setVisibility(View.GONE);
			mensesLength.setVisibility(View.GONE);
			periodViewLayout.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);

			boolean highlight = compat.isShowYear();

			if (compat.isPregnancy()) {
				// 处理怀孕的记录，在经期记录里统一展示
				if (compat.getMensesDays(true) == Integer.MAX_VALUE) {
					// 怀孕的item
					mensesLength.setVisibility(View.VISIBLE);
					mensesLength.setText("");

					// Only the first row during a current pregnancy opens showEditDialog;
					// selectedIndex 0 lets the remove action reach the record at position 1.
					if (AppSettings.isPregnant(activity)
							&& j == 0) {
						mensesLength.setText("");
						// 怀孕的一条
						convertView
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										selectedIndex = 0;
										if (!activity.dialogShowing) {
											activity.dialogShowing = true;
											showEditDialog();
										}
									}
								});

					} else {
						// Past pregnancy rows show their period_length in days and open
						// PregnancyEditDialog on tap.
						mensesLength.setText(compat.getPeriod_length() + " "
								+ activity.getString(R.string.days));
						convertView
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										selectedIndex = temp;
										if (!activity.dialogShowing) {
											activity.dialogShowing = true;

											PregnancyEditDialog dialog = new PregnancyEditDialog(
													activity, logAdapter,
													temp);
											dialog.setOnRefreshListener(new RefreshableDialog.OnRefreshListener() {

												@Override
												public void onRefresh() {
													refresh();
												}
											});
											dialog.show();
											AnalyticsTracker
													.getInstance()
													.logEvent(activity, "Report log页",
															"弹出编辑经期对话框",
															"怀孕编辑", null);
										}
									}
								});
					}
					mensesStart.setVisibility(View.VISIBLE);
					mensesStart.setText(activity.getString(R.string.pregnant));
					LogItemPeriodView102 mensesView = new LogItemPeriodView102(
							activity, 4,
							compat.getPeriod_length(), -1,
							compat.getMenses_start(), highlight,
							logAdapter.getCycleLength());
					periodViewLayout.addView(mensesView);
				} else {
					// 默认经期逻辑
					periodViewLayout.setVisibility(View.VISIBLE);
					mensesLength.setVisibility(View.GONE);
					LogItemPeriodView102 mensesView = new LogItemPeriodView102(
							activity, temp2 + 1, compat.getPeriod_length(), -1,
							compat.getMenses_start(), highlight,
							logAdapter.getCycleLength());
					periodViewLayout.addView(mensesView);

					convertView
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									selectedIndex = temp;
									if (!activity.dialogShowing) {
										activity.dialogShowing = true;
										PeriodEditDialog dialog = new PeriodEditDialog(
												activity, logAdapter,
												temp, true);
										dialog.setOnRefreshListener(new RefreshableDialog.OnRefreshListener() {

											@Override
											public void onRefresh() {
												refresh();
											}
										});

										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
										AnalyticsTracker
												.getInstance()
												.logEvent(activity, "Report log页",
														"弹出编辑经期对话框", "经期编辑",
														null);
									}
								}
							});
				}
			} else {
				// 默认经期逻辑
				periodViewLayout.setVisibility(View.VISIBLE);
				// The newest row passes -2 and the rest 0 as the fourth argument; temp2 + 1 is the
				// absolute menses days plus one.
				LogItemPeriodView102 mensesView = new LogItemPeriodView102(
						activity, temp2 + 1, compat.getPeriod_length(),
						j == 0 ? -2 : 0, compat.getMenses_start(), highlight,
						logAdapter.getCycleLength());
				periodViewLayout.addView(mensesView);

				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectedIndex = temp;
						if (!activity.dialogShowing) {
							activity.dialogShowing = true;
							PeriodEditDialog dialog = new PeriodEditDialog(
									activity, logAdapter, temp, true);
							dialog.setOnRefreshListener(new RefreshableDialog.OnRefreshListener() {

								@Override
								public void onRefresh() {
									refresh();
								}
							});

							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							AnalyticsTracker
									.getInstance()
									.logEvent(activity, "Report log页", "弹出编辑经期对话框",
											"经期编辑", null);
						}
					}
				});
			}
			logList.addView(convertView);
		}
		// pageCount grows by one and refresh reloads everything, so the list comes back up to
		// pageSize rows longer; showPast is not touched, so the tab stays.
		if (hasMoreItems) {
			View convertView = ResourceHelper.inflate(activity,
					R.layout.log_list_item_more);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pageCount++;
					refresh();
				}
			});
			logList.addView(convertView);
		}
	}

	/**
	 * Builds the same row layout for predicted cycles but hides the arrow and sets no click
	 * listeners, so predicted rows cannot be edited.
	 */
	private void fillPredictionList() {
		for (int j = 0; j < predictedCompats.size(); j++) {
			final PeriodCompat compat = predictedCompats.get(j);
			int temp2 = Math.abs(compat.getMensesDays(true));

			View convertView = ResourceHelper.inflate(activity,
					R.layout.log_list_item_96);
			TextView mensesStart = (TextView) convertView
					.findViewById(ResourceHelper.getId(activity,
							R.id.menses_start));
			TextView mensesLength = (TextView) convertView
					.findViewById(ResourceHelper.getId(activity, R.id.length));

			LinearLayout periodViewLayout = (LinearLayout) convertView
					.findViewById(ResourceHelper.getId(activity,
							R.id.item_period_view));
			ImageView imageView = (ImageView) convertView
					.findViewById(ResourceHelper.getId(activity, R.id.arrow));

			mensesStart.setVisibility(View.GONE);
			mensesLength.setVisibility(View.GONE);
			periodViewLayout.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);

			boolean highlight = compat.isShowYear();

			if (compat.isPregnancy()) {
				// 处理怀孕的记录，在经期记录里统一展示
				if (compat.getMensesDays(true) == Integer.MAX_VALUE) {
					// 怀孕的item
					mensesLength.setVisibility(View.VISIBLE);
					mensesLength.setText("");

					if (AppSettings.isPregnant(activity)
							&& j == 0) {
						mensesLength.setText("");
					} else {
						mensesLength.setText(compat.getPeriod_length() + " "
								+ activity.getString(R.string.days));
					}
					mensesStart.setVisibility(View.VISIBLE);
					mensesStart.setText(activity.getString(R.string.pregnant));
					LogItemPeriodView102 mensesView = new LogItemPeriodView102(
							activity, 4,
							compat.getPeriod_length(), -1,
							compat.getMenses_start(), highlight,
							logAdapter.getCycleLength());
					periodViewLayout.addView(mensesView);
				} else {
					// 默认经期逻辑
					periodViewLayout.setVisibility(View.VISIBLE);
					mensesLength.setVisibility(View.GONE);
					LogItemPeriodView102 mensesView = new LogItemPeriodView102(
							activity, temp2 + 1, compat.getPeriod_length(), -1,
							compat.getMenses_start(), highlight,
							logAdapter.getCycleLength());
					periodViewLayout.addView(mensesView);
				}
			} else {
				// 默认经期逻辑
				periodViewLayout.setVisibility(View.VISIBLE);
				LogItemPeriodView102 mensesView = new LogItemPeriodView102(
						activity, temp2 + 1, compat.getPeriod_length(), j == 0 ? -2 : 0,
						compat.getMenses_start(), highlight, logAdapter.getCycleLength());
				periodViewLayout.addView(mensesView);

			}
			logList.addView(convertView);
		}
	}

	/**
	 * Opens the start-date picker on today, passing 0L and one day after now as its bounds.
	 */
	private void showDatePicker() {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		datePickerDialog = new DatePickerDialog(activity,
				mDateSetListener, ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH),
				0L, AppSettings.DateUtils.addDays(
						System.currentTimeMillis(), 1), LanguageManager
						.getInstance().locale);
		datePickerDialog.setButtonTexts(getString(R.string.period_start_date),
				getString(R.string.main_period_start), getString(R.string.cancel));
		datePickerDialog.setMode(7);
		datePickerDialog.show();
	}

	private DatePickerDialog.DateSetListener mDateSetListener = new DatePickerDialog.DateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The chosen day goes through DateUtils.toMillis before onDateSelected.
			long beginTime = AppSettings.DateUtils.toMillis(year,
					monthOfYear, dayOfMonth);
			onDateSelected(beginTime);
		}
	};

	/**
	 * Decides what a chosen start date does. Outside pregnancy and with records present it checks,
	 * in order: the same day as a found period's start (nothing happens), within 3 days of it
	 * (adjust dialog), then the periods before and after the date. A date no branch claims ends in
	 * a plain insert.
	 */
	private void onDateSelected(final long date) {
		boolean needInsert = true;
		if (!AppSettings.isPregnant(activity)
				&& AppSettings.periodList != null && AppSettings.periodList.size() > 0) {
			// 选择的日期与当前经期有4天差异，弹出更新对话框
			PeriodCompat p1 = AppSettings.DateUtils.findPeriod(activity,
					date);
			// MAX_VALUE stands for no period found, so neither of the two checks below matches.
			int diffDayShow = Integer.MAX_VALUE;
			if (p1 != null) {
				diffDayShow = AppSettings.DateUtils.daysBetween(
						p1.getMenses_start(), date);
			}

			if (diffDayShow == 0) {
				// 选择的当前经期的第一天
				return;
			}

			// e.g. a difference of 3 or -3 opens PeriodAdjustDialog; 4 or more falls through.
			if (Math.abs(diffDayShow) < 4) {
				// 与当前经期开始日相隔小于4天
				new PeriodAdjustDialog().show(activity, p1, diffDayShow,
						null, LanguageManager.getInstance().locale);
				needInsert = false;
			}

			if (needInsert) {
				PeriodCompat p = null;
				PeriodCompat afterP = null;
				// Walks from index 0 and stops at the first record whose start-of-day is before
				// date, taking it as p and the record at i-1 as afterP.
				for (int i = 0; i < AppSettings.periodList.size(); i++) {
					PeriodCompat current = AppSettings.periodList.get(i);
					if (AppSettings.DateUtils.startOfDay(current.getMenses_start()) < date) {
						// 找到前一个经期
						p = current;
						if (i != 0) {
							afterP = AppSettings.periodList.get(i - 1);
						}
						break;
					}
				}

				// When no afterP was found, the last record is kept only if date is before its
				// start; with one record and a later date, afterP ends null.
				if (afterP == null && AppSettings.periodList.size() > 0) {
					// 选择的日期在最早的经期之前时，取最早的经期
					afterP = AppSettings.periodList
							.get(AppSettings.periodList.size() - 1);
					if (date >= afterP.getMenses_start()) {
						afterP = null;
					}
				}

				if (p != null) {
					// End of p's menses: start plus the absolute menses days. With start S and 5
					// days the end is S+5: a date up to S+5 opens InPeriodDialog, S+6 or S+7
					// extends p, S+8 to S+15 opens the merge dialog, and later dates go on to the
					// afterP check.
					long mensesEndTime = AppSettings.DateUtils.addDays(
							p.getMenses_start(),
							Math.abs(p.getMensesDays(true)));

					if (date <= mensesEndTime) {
						// 选择的时间在经期中
						needInsert = false;
						new InPeriodDialog().show(activity, LanguageManager
								.getInstance().locale,
								p.getMenses_start(),
								Math.abs(p.getMensesDays(true)), date);
					} else if (date <= AppSettings.DateUtils.addDays(
							mensesEndTime, 2)) {
						// 在前一个经期结束后2天内
						AppSettings.DateUtils.extendPeriodTo(activity,
								AppSettings.LocalDataSource, date);
						// The extend writes at once, so the view reloads without a dialog.
						refresh();
						needInsert = false;
					} else if (date <= AppSettings.DateUtils.addDays(
							mensesEndTime, 10)) {
						// 在前一个经期结束后10天内，弹出合并对话框
						needInsert = false;
						final int day = AppSettings.DateUtils
								.daysBetween(p.getMenses_start(), date);
						new MergePeriodDialog().show(
								activity,
								LanguageManager.getInstance().locale,
								p.getMenses_start(),
								Math.abs(p.getMensesDays(true)),
								day,
								new MergePeriodDialog.OnConfirmListener() {
									// Confirming inserts the chosen date as a separate period; p
									// itself is not changed.
									public void onConfirm() {
										PeriodCompat p = new PeriodCompat();
										p.setMenses_start(date);
										boolean insert = AppSettings.DateUtils.insertPeriod(
												activity,
												AppSettings.LocalDataSource, p);
										if (insert) {
											refresh();
										}
									}
								});
					}
				}

				// This check runs only when the p branch above left the pick unclaimed.
				if (needInsert && afterP != null) {

					boolean isMerge = false;

					// Assumes the new period lasts the default menses length. With a default of 5,
					// date D ends at D+5: an afterP starting by D+7 is merged, one by D+15 gets
					// the dialog with a plain insert on confirm, and later ones fall to the final
					// insert.
					long inputEndMensesEndTime = AppSettings.DateUtils.addDays(date,
							AppSettings.DateUtils.getDefaultMensesLength(activity));

					if (afterP.getMenses_start() <= AppSettings.DateUtils.addDays(
							inputEndMensesEndTime, 2)) {
						// 新经期结束后2天内就是下一个经期，合并
						isMerge = true;
					}

					if (afterP.getMenses_start() <= AppSettings.DateUtils.addDays(
							inputEndMensesEndTime, 10)) {

						final int day = AppSettings.DateUtils
								.daysBetween(date, afterP.getMenses_start());
						final boolean temp = isMerge;
						final PeriodCompat tAfterP = afterP;
						new MergePeriodDialog().show(
								activity,
								LanguageManager.getInstance().locale,
								date,
								AppSettings.DateUtils
										.getDefaultMensesLength(activity),
								day,
								new MergePeriodDialog.OnConfirmListener() {
									public void onConfirm() {
										if (temp) {
											PeriodCompat compat = new PeriodCompat();
											compat.setMenses_start(date);
											// The merged record runs from date to the end of
											// afterP's menses, and its period_length reaches
											// afterP's start plus afterP's period_length.
											compat.setMenses_length(AppSettings.DateUtils
													.daysBetween(date, AppSettings.DateUtils.addDays(tAfterP.getMenses_start(), Math.abs(tAfterP.getMenses_length()))));
											compat.setPeriod_length(AppSettings.DateUtils
													.daysBetween(date, AppSettings.DateUtils.addDays(tAfterP.getMenses_start(), tAfterP.getPeriod_length())));

											// mergeSource is set before the delete and insert and
											// read by the stat event below. afterP is deleted
											// before the merged record is inserted so the two
											// never coexist.
											StatHolder.getInstance().mergeSource = "log";
											AppSettings.DateUtils.deletePeriod(activity,
													AppSettings.LocalDataSource, tAfterP);

											boolean insertSuccess = AppSettings.DateUtils.insertMergedPeriod(
													activity, AppSettings.LocalDataSource,
													compat, true);
											if (insertSuccess) {
												AnalyticsTracker
														.getInstance()
														.logPeriodStart(activity,
																"Report log页",
																date);

												PeriodChangeNotifier.getInstance()
														.onPeriodAdded(activity,
																date, 0L);

											}

											// Runs even when the insert fails, because the delete
											// has already changed the data.
											refresh();

											AnalyticsTracker
													.getInstance()
													.logStat(activity,
															"经期合并统计",
															StatHolder.getInstance().mergeSource,
															"", null);

										} else {
											PeriodCompat compat = new PeriodCompat();
											compat.setMenses_start(date);

											boolean insertSuccess = AppSettings.DateUtils.insertPeriod(activity, AppSettings.LocalDataSource, compat);
											if (insertSuccess) {
												refresh();
											}
										}
									}
								});
						needInsert = false;
					}
				}
			}
		}
		// Reached when pregnant, when there are no records, or when no branch above claimed the
		// date; the view reloads only after a successful insert.
		if (needInsert) {
			PeriodCompat p = new PeriodCompat();
			p.setMenses_start(date);
			boolean insert = AppSettings.DateUtils.insertPeriod(activity,
					AppSettings.LocalDataSource, p);

			if (insert) {
				refresh();
			}
		}
	}

	/**
	 * Menu for the current pregnancy row. Choosing any item or cancelling clears dialogShowing, so
	 * rows can open dialogs again.
	 */
	private void showEditDialog() {

		AlertDialogs.AlertBuilder builder = new AlertDialogs.AlertBuilder(activity);

		builder.setItems(
				new String[] { getString(R.string.edit), getString(R.string.remove_pregnancy)},
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						activity.dialogShowing = false;
						switch (which) {
						case 0: {
							Intent intent = new Intent(activity,
									PregnancyActivity.class);
							// Starts PregnancyActivity with the extra from set to 3, then finishes
							// the host activity.
							intent.putExtra("from", 3);
							startActivity(intent);
							dialog.dismiss();
							activity.finish();
						}
							break;
						case 1: {
							AlertDialogs.AlertBuilder builder = new AlertDialogs.AlertBuilder(activity);
							builder.setTitle(getString(R.string.tip));
							builder.setMessage(getString(R.string.delete_pregnancy_tip));

							builder.setPositiveButton(getString(R.string.delete),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											// Runs only when compats holds rows. selectedIndex is
											// 0 here, so the record read is at position 1, which
											// loadCompats placed right after the synthetic
											// pregnancy row; it is the periodList object itself,
											// so clearing its flag and recalculating period_length
											// changes the shared record before updatePeriod saves
											// it.
											if (compats != null
													&& compats.size() > 0) {
												AppSettings
														.setPregnant(activity,
																false);
												AppSettings
														.setPregnancyRemoved(
																activity, true);
												// 修改怀孕的下一条经期记录状态
												PeriodCompat p = compats
														.get(selectedIndex + 1);
												p.setPregnancy(false);
												int periodLength = AppSettings.DateUtils
														.calculatePeriodLength(activity, p);
												p.setPeriod_length(periodLength);
												AppSettings.DateUtils
														.updatePeriod(activity,
																p);
												refresh();
											}
										}
									});
							builder.setNegativeButton(getString(R.string.cancel), null);

							Dialog dialog2 = builder.create();
							dialog2.show();

							// The menu closes once the confirmation dialog is showing.
							dialog.dismiss();
						}
							break;

						}

					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				activity.dialogShowing = false;
			}
		});
		builder.create().show();
	}

}
