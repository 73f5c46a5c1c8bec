/*
 * Lets the user choose how the luteal length is predicted: a fixed day count, typed or stepped in
 * the field, or one of two average modes picked from a dialog and shown by the checked box. The
 * cycle type is written to AppConfig as soon as it changes (4 for a fixed count, 0 or 1 for a
 * mode), so the type read in initData is written back when the user leaves without saving. Any
 * change to the count sets modified and switches to type 4. Saving a fixed count checks the text,
 * warns above 20 days, then stores it and closes; saving a mode only logs and closes.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.MainActivity;
import com.dralavia.periodcalendar.R;

import java.lang.ref.WeakReference;

import config.AppConfig;

import dialog.AlertDialogCompat;

import rf.CycleTextUtil;
import util.EventTracker;
import util.ToastUtil;

import tf.WidgetUpdater;

import analytics.AppLogger;
import com.dralavia.periodcalendar.report.ErrorReporter;

import ye.NotificationScheduler;

public class OvulationPredictionActivity extends BaseSettingActivity {

	private EditText lengthInput;
	private Button increaseButton;
	private Button decreaseButton;
	private TextView unitText;
	/**
	 * Working day count, kept in step with the text field; the steppers hold it within 1..99, but
	 * typed text can reach 999 under the three-character filter.
	 */
	private int ovulationDays;
	private CheckBox ovulationCheckBox;
	private RelativeLayout ovulationLayout;
	private TextView detailText;
	private ImageView tip1Image;
	private ImageView tip2Image;
	private LinearLayout averageLayout;
	/**
	 * Intent extra "from"; a value of 1 makes exitPage open MainActivity before finishing, 0 when
	 * absent.
	 */
	private int from;
	// 记录进入设置页前的周期选择，用于取消设置后恢复
	private int savedCycleType = 1;

	/**
	 * Set by any stepper tap, text change or mode pick; decides whether Back and Home ask to save
	 * first.
	 */
	private boolean modified = false;
	/**
	 * Time of the last average-mode pick, held only while that pick sets the text, used to keep
	 * the text watcher from undoing that pick.
	 */
	private long lastChangeTime = 0;
	/**
	 * Kept so a repeat call of initView can detach the earlier watcher before adding a new one,
	 * leaving one watcher on the field.
	 */
	private TextWatcher lengthWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.isRtlLocale(locale)) {
			setContentViewCustom(R.layout.ldrtl_setting_ovulation_length);
		} else {
			setContentViewCustom(R.layout.setting_ovulation_length);
		}

		// Order matters: initView reads the views found here and the count loaded by initData.
		findView();
		initData();
		initView();
		AppLogger.getInstance().logPage(this, "OvulationSetting ");
	}

	@Override
	public void findView() {
		tip1Image = findViewById(R.id.ovulation_tip1);
		lengthInput = findViewById(R.id.data);
		unitText = findViewById(R.id.data_unit);
		increaseButton = findViewById(R.id.data_up);
		decreaseButton = findViewById(R.id.data_down);
		ovulationCheckBox = findViewById(R.id.checkbox_ovulation);
		ovulationLayout = findViewById(R.id.ovulation_layout);
		detailText = findViewById(R.id.detail);
		tip2Image = findViewById(R.id.ovulation_tip2);
		averageLayout = findViewById(R.id.average_layout);
	}

	@Override
	public void initData() {
		from = getIntent().getIntExtra("from", 0);
		// Loaded once here; the steppers, the text watcher and mode picks change it afterwards.
		ovulationDays = AppConfig.cycleDataHelper.getOvulationLength(this, AppConfig.dataSource);
		// 保存进入设置页前的周期选择
		savedCycleType = AppConfig.getOvulationCycleType(this);
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.ovulation_and_fertile));

		lengthInput.setText(String.valueOf(ovulationDays));
		lengthInput.setSelection(String.valueOf(ovulationDays).length());

		unitText.setText(CycleTextUtil.getDayUnit(ovulationDays, this));

		// Types 0 and 1 are the average modes and show their label from cycle_dialog_values at the
		// same index; any other value, such as 4, means a fixed count.
		int setSingleOvulation = AppConfig.getOvulationCycleType(this);
		switch (setSingleOvulation) {
			case 0:
				ovulationCheckBox.setChecked(true);
				detailText.setVisibility(View.VISIBLE);
				detailText.setText(getResources().getStringArray(
						R.array.cycle_dialog_values)[0]);
				break;
			case 1:
				ovulationCheckBox.setChecked(true);
				detailText.setText(getResources().getStringArray(
						R.array.cycle_dialog_values)[1]);
				detailText.setVisibility(View.VISIBLE);
				break;
			default:
				ovulationCheckBox.setChecked(false);
				detailText.setVisibility(View.GONE);
				break;
		}

		increaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the count at 99; the mode switch and modified flag below still run at the
				// cap, so a tap at 99 still leaves average mode.
				if (ovulationDays < 99) {
					ovulationDays = ovulationDays + 1;
					lengthInput.setText(String.valueOf(ovulationDays));
					lengthInput.setSelection(String.valueOf(ovulationDays)
							.length());
					unitText.setText(CycleTextUtil.getDayUnit(ovulationDays,
							OvulationPredictionActivity.this));
				}

				// Stepping the count means a fixed value, so an active average mode is dropped and
				// type 4 is saved at once.
				if (ovulationCheckBox.isChecked()) {
					ovulationCheckBox.setChecked(false);
					detailText.setVisibility(View.GONE);
					AppConfig.setOvulationCycleType(OvulationPredictionActivity.this, 4);
				}
				modified = true;
			}
		});
		decreaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Floor of 1 day; the same switch to fixed mode follows as for the increase
				// button.
				if (ovulationDays > 1) {
					ovulationDays = ovulationDays - 1;
					lengthInput.setText(String.valueOf(ovulationDays));
					lengthInput.setSelection(String.valueOf(ovulationDays)
							.length());
					unitText.setText(CycleTextUtil.getDayUnit(ovulationDays,
							OvulationPredictionActivity.this));
				}

				if (ovulationCheckBox.isChecked()) {
					ovulationCheckBox.setChecked(false);
					detailText.setVisibility(View.GONE);
					AppConfig.setOvulationCycleType(OvulationPredictionActivity.this, 4);
				}
				modified = true;
			}
		});

		tip1Image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOvulationTip();
			}
		});

		tip2Image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAverageHelp();
			}
		});

		ovulationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking moves to fixed mode and reloads the count from cycleDataHelper, then
				// runs initView again to redraw the field, label and box and to attach fresh
				// listeners.
				if (ovulationCheckBox.isChecked()) {
					ovulationCheckBox.setChecked(false);
					AppConfig.setOvulationCycleType(OvulationPredictionActivity.this, 4);
					ovulationDays = AppConfig.cycleDataHelper.getOvulationLength(OvulationPredictionActivity.this, AppConfig.dataSource);
					initView();
					modified = true;
				} else {
					// An unchecked box opens the mode picker instead; the box is only checked
					// again by a pick there.
					showCycleDialog();
				}
			}
		});

		// Three characters at most, so typed values run from 0 to 999 and saveInput has to catch
		// values over 99.
		lengthInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		if (lengthWatcher != null) {
			lengthInput.removeTextChangedListener(lengthWatcher);
		}
		lengthWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				long currentTime = System.currentTimeMillis();
				// Picking an average mode sets the text from code, which fires this watcher.
				// While that pick sets the text the box is not unchecked, so the pick sticks.
				if (currentTime - lastChangeTime > 2000
						&& ovulationCheckBox.isChecked()) {
					ovulationCheckBox.setChecked(false);
					detailText.setVisibility(View.GONE);
					AppConfig.setOvulationCycleType(OvulationPredictionActivity.this, 4);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {
					String str = s.toString();
					// Empty text, as while the user clears the field, leaves the last count in
					// place rather than failing the parse.
					if (!str.equals("")) {
						ovulationDays = Integer.parseInt(str);
					}
				} catch (NumberFormatException e) {
					// Text that will not parse falls back to 14 days, written back into the field,
					// and the error is reported.
					ovulationDays = 14;
					lengthInput.setText(String.valueOf(ovulationDays));
					lengthInput.setSelection(String.valueOf(ovulationDays)
							.length());
					unitText.setText(CycleTextUtil.getDayUnit(ovulationDays,
							OvulationPredictionActivity.this));
					ErrorReporter.getInstance().report(OvulationPredictionActivity.this, e);
				}
				// Runs for every text change, including ones set from code after the watcher is
				// attached, such as stepper taps and mode picks.
				modified = true;
			}

		};
		lengthInput.addTextChangedListener(lengthWatcher);

		averageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCycleDialog();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it prompts if anything changed, otherwise it restores the cycle
		// type saved on entry and leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (modified) {
				showSaveChangesDialog();
			} else {
				restoreCycleType();
				exitPage();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (modified) {
					showSaveChangesDialog();
				} else {
					restoreCycleType();
					exitPage();
				}
				return true;
			case R.id.menu_done:
				// Done saves without the prompt; saveInput may still stop on bad input or the
				// long-length dialog.
				saveInput();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the keyboard, stores the count, then refreshes widgets and notification scheduling so
	 * they use it before the page closes.
	 */
	private void saveDays(int days) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(lengthInput.getWindowToken(), 0);
		AppConfig.setOvulationLength(this, days);
		WidgetUpdater.updateWidgets(this);
		NotificationScheduler.getInstance().refresh(this, true);
		AppLogger.getInstance().logOvulationLength(this, ovulationDays, false, 0);
		exitPage();
	}

	private void exitPage() {
		if (from == 1) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	private void saveInput() {
		int setSingleOvulation = AppConfig.getOvulationCycleType(this);
		// Type 4 means a fixed count, so the field text is checked; for modes 0 and 1 the type was
		// already stored when picked.
		if (setSingleOvulation == 4) {
			if (lengthInput.getText().toString().equals("")) {
				ToastUtil.showToast(new WeakReference<>(this),
						getString(R.string.number_invalid),
						"显示toast/长度设置页/黄体期长度/长度输入有误");
			} else {
				// Stays 0 when parsing fails, so bad text gets the same toast as zero.
				int daysVal = 0;
				try {
					daysVal = Integer.parseInt(lengthInput.getText().toString());
				} catch (NumberFormatException e) {
					ErrorReporter.getInstance().report(this, e);
				}
				if (daysVal <= 0) {
					ToastUtil.showToast(new WeakReference<>(this),
							getString(R.string.number_invalid),
							"显示toast/长度设置页/黄体期长度/长度输入有误");
				} else {
					ovulationDays = daysVal;
					// Above 20 days the user must confirm; the continue choice is offered only up
					// to 99, e.g. 25 shows it and 150 hides it, leaving reset to 14 or re-entry.
					if (ovulationDays > 20) {
						showLongLengthDialog(daysVal, daysVal <= 99);
					} else {
						saveDays(daysVal);
						EventTracker.getInstance().logEvent(this, TAG,
								"保存-固定值", "" + ovulationDays);
					}
				}
			}
		} else {
			EventTracker.getInstance().logEvent(this, TAG,
					"保存-平均值", "" + setSingleOvulation);

			// Average mode stores no count here; it only logs the length cycleDataHelper gives for
			// the current mode, then exits.
			int average = AppConfig.cycleDataHelper.getOvulationLength(this, AppConfig.dataSource);
			AppLogger.getInstance().logOvulationLength(this, average, true, setSingleOvulation);
			exitPage();
		}
	}


	private void showSaveChangesDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
			builder.setMessage(getString(R.string.save_changes));
			builder.setPositiveButton(getString(R.string.save),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							// Goes through the same checks as the Done button, so a bad count
							// shows a toast and the page stays open.
							saveInput();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							// Discarding also puts back the cycle type from entry, since picks and
							// stepper taps wrote it to AppConfig straight away.
							restoreCycleType();
							exitPage();
						}
					});
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}


	private void showCycleDialog() {
		// The flag blocks a second picker from opening on a fast double tap; a pick or a cancel
		// clears it.
		if (mOnButtonClicked) {
			return;
		}
		mOnButtonClicked = true;
		int setSingleOvulation = AppConfig.getOvulationCycleType(this);
		String[] ss = getResources().getStringArray(R.array.cycle_dialog_values);
		String[] modeStrings = new String[]{ss[0], ss[1]};
		try {
			AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
			builder.setTitle(getString(R.string.cycle_dialog_title))
					.setSingleChoiceItems(modeStrings, setSingleOvulation,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									// Marks this setText as coming from a pick so the text watcher
									// keeps the box checked; it is reset to 0 right after.
									lastChangeTime = System
											.currentTimeMillis();
									ovulationCheckBox.setChecked(true);
									// Stored at once and notifications refreshed, so leaving
									// without saving depends on restoreCycleType to undo it.
									AppConfig.setOvulationCycleType(OvulationPredictionActivity.this, which);
									detailText.setVisibility(View.VISIBLE);
									NotificationScheduler.getInstance().refresh(OvulationPredictionActivity.this, true);
									ovulationDays = AppConfig.cycleDataHelper.getOvulationLength(OvulationPredictionActivity.this, AppConfig.dataSource);
									lengthInput.setText(String.valueOf(ovulationDays));
									lastChangeTime = 0;
									lengthInput
											.setSelection(String.valueOf(ovulationDays)
													.length());
									unitText.setText(CycleTextUtil.getDayUnit(
											ovulationDays,
											OvulationPredictionActivity.this));
									// Row index matches the type, so the label comes from the same
									// cycle_dialog_values index, e.g. row 1 shows entry 1.
									if (which == 0) {
										ovulationCheckBox.setChecked(true);
										detailText.setVisibility(View.VISIBLE);
										detailText.setText(getResources()
												.getStringArray(
														R.array.cycle_dialog_values)[0]);
									} else {
										ovulationCheckBox.setChecked(true);
										detailText.setText(getResources()
												.getStringArray(
														R.array.cycle_dialog_values)[1]);
										detailText.setVisibility(View.VISIBLE);
									}
									dialog.dismiss();
									mOnButtonClicked = false;
									modified = true;
								}
							});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mOnButtonClicked = false;
				}
			});

			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}

	/**
	 * Offers three ways out of a count over 20 days: use 14, keep the entered count if allowed, or
	 * go back to edit.
	 */
	private void showLongLengthDialog(final int daysVal, final boolean showContinueBtn) {
		try {
			final AlertDialog dialog = new AlertDialogCompat.Builder(this).create();
			dialog.setTitle(getString(R.string.tip));
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_three_bt_layout,
					null);
			TextView contentText = view.findViewById(R.id.content);
			Button topButton = view.findViewById(R.id.top);
			Button midButton = view.findViewById(R.id.mid);
			Button bottomButton = view.findViewById(R.id.buttom);
			dialog.setView(view);

			String tip = getString(R.string.luteal_too_long_tip);
			contentText.setText(tip);

			topButton.setText(getString(
					CycleTextUtil.getPluralStringRes(this, 14, R.string.use_default_days_1, R.string.use_default_days, R.string.use_default_days_2), 14
			));
			topButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ovulationDays = 14;
					lengthInput.setText(String.valueOf(ovulationDays));
					lengthInput.setSelection(String.valueOf(ovulationDays)
							.length());
					unitText.setText(CycleTextUtil.getDayUnit(ovulationDays,
							OvulationPredictionActivity.this));
					// Saves through saveInput rather than saveDays, so 14 passes the checks again
					// and is stored if the type is still 4.
					saveInput();
					dialog.dismiss();
				}
			});

			midButton.setText(getString(
					CycleTextUtil.getPluralStringRes(this, daysVal, R.string.continue_with_set_days_1, R.string.continue_with_set_days, R.string.continue_with_set_days_2), daysVal
			));
			midButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
							// Saves the entered value directly, skipping the over-20 check that
							// opened this dialog.
							saveDays(daysVal);
					dialog.dismiss();
				}
			});
			if (showContinueBtn) {
				midButton.setVisibility(View.VISIBLE);
			} else {
				midButton.setVisibility(View.GONE);
			}

			bottomButton.setText(getString(R.string.re_enter));
			bottomButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Puts 14 in the field but saves nothing, so the user can type another count
					// and press Done again.
					ovulationDays = 14;
					lengthInput.setText(String.valueOf(ovulationDays));
					lengthInput.setSelection(String.valueOf(ovulationDays)
							.length());
					unitText.setText(CycleTextUtil.getDayUnit(ovulationDays,
							OvulationPredictionActivity.this));
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}

	private void showOvulationTip() {
		try {
			AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
			builder.setMessage(getString(R.string.set_ovulation_length_tip));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}

	private void showAverageHelp() {
		try {
			AlertDialog.Builder builder = new AlertDialogCompat.Builder(this);
			builder.setMessage(getString(R.string.set_average_ovulation_help));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			builder.create();
			builder.show();
		} catch (Exception e) {
			ErrorReporter.getInstance().report(this, e);
		}
	}

	/**
	 * 将周期选择恢复到进入页面前的状态。
	 */
	private void restoreCycleType() {
		// Writes back the type read in initData and refreshes notifications, since picks and
		// stepper taps had stored and scheduled with the newer type.
		AppConfig.setOvulationCycleType(this, savedCycleType);
		NotificationScheduler.getInstance().refresh(this, true);
	}

	@Override
	public void setTAG() {
		// Used as the screen name in the EventTracker calls in saveInput.
		TAG = "黄体期预测设置页面";
	}

}
