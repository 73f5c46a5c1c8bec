/*
 * Edits the end date of a pregnancy record in a period list, using a date picker and checks
 * against the neighbouring records. The record written is the one at index+1. The start of that
 * record is the earliest allowed date. The latest allowed date is 349 days after that start,
 * capped at the start of the record at index-1 when index is not 0. The outer instance works as a
 * controller: show builds an inner AlertDialog on first use, whose Save button checks the date and
 * writes through DateUtils.dateHelper and whose Delete button asks before clearing the pregnancy
 * flag. An out-of-range date opens an error tip with a re-enter option. The context must be a
 * BaseActivity, because it is cast in several places.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.periodcalendar.BaseActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.Calendar;

import app.adapter.PeriodLogAdapter;
import app.core.DateUtils;
import app.log.PeriodTrackLogger;
import app.backup2.EventReporter;
import app.backup2.RequestCodes;

public class PregnancyEditDialog extends AlertDialog {
	private Context context;
	private PeriodLogAdapter periods;	
	private PeriodCompat period;
	private int index;
	private DatePicker picker;
	/**
	 * The dialog the user actually sees. It is built lazily by show, while the outer AlertDialog
	 * only carries dismiss and the activity flags.
	 */
	private AlertDialog dialog;
	//修改孕期数据所有的日期不得超出上一个周期的开始时间
	//如果没有上一个周期，日期不得超出下一个周期开始时间加上349天。
	private long nextMensesStart = 0;
	/**
	 * Zero means no upper limit was computed. buildDialog always sets it before Save can be
	 * pressed.
	 */
	private long maxDate = 0;
	private ActionCallback saveListener;
	protected PregnancyEditDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Limits each instance to opening one replacement editor from its error tips, so repeated taps
	 * on re-enter do not stack editors. Each replacement starts with its own flag set to true.
	 */
	private boolean canReEnter = true;
	
	
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.delete_pregnancy_tip);
		builder.setPositiveButton(R.string.delete, new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//取消该记录的孕期标记并重新计算周期长度
				if(index + 1 <= periods.getPeriods().size() - 1){
					// The pregnancy flag is cleared and a new length is saved only when a record
					// exists at index+1; otherwise confirming just dismisses. When index is 0 the
					// length is recomputed by calculatePeriodLength; otherwise it is the number of
					// days from this record's start to the start of the record at index-1.
					period = (PeriodCompat) periods.getPeriods().get(index + 1);
					period.setPregnancy(false);
					if(index == 0){
						period.setPeriod_length(DateUtils.dateHelper.calculatePeriodLength(context, period));
					}else{
						period.setPeriod_length(DateUtils.dateHelper.daysBetween(period .getMenses_start(), ((PeriodCompat) periods.getPeriods().get(index - 1)).getMenses_start()));
					}
					DateUtils.dateHelper.updatePeriod(context, period);
					if(saveListener != null){
						saveListener.onDone();
					}
				}
				dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();	
	}
	
	
	
	/**
	 * The end parameter is the rejected selection, shown in the message as startDate, while
	 * endDate is the start of the record at index+1. This is the earliest date the user may pick.
	 */
	private void showEarlyInputError(long end){
		try {
			AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
			builder.setTitle(R.string.tip);			
			String startDate = DateUtils.dateHelper.formatDate(context, end, ((BaseActivity)context).locale);
			String endDate = DateUtils.dateHelper.formatDate(context, ((PeriodCompat) periods.getPeriods().get(index + 1)).getMenses_start(), ((BaseActivity)context).locale);
			String text = String.format(context.getString(R.string.pregnant_end_input_date_early), 
					"<font color=\"red\">" + endDate + "</font>", 
					"<font color=\"red\">" + startDate + "</font>").replace("\n", "<br>");
			RequestCodes requestCodes = RequestCodes.getInstance();
			// The error code is the shared base plus the early-end offset. The same number is
			// displayed, sent as an event and logged.
			int code = requestCodes.errorCodeBase + requestCodes.pregnancyEndEarly;
			String codeText = "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
			builder.setMessage(Html.fromHtml(text + codeText));
			
			builder.setPositiveButton(R.string.re_enter, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(canReEnter){
						canReEnter = false;
						// The new editor gets the same list, index and save listener, so a
						// corrected date saves exactly as the first attempt would have.
						PregnancyEditDialog freshDialog = new PregnancyEditDialog(context, periods, index);	
						freshDialog.setCanceledOnTouchOutside(false);
						freshDialog.setSaveListener(saveListener);
						freshDialog.show();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();
			EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
			PeriodTrackLogger.getInstance().logErrorCode(context, "" + code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void showLateInputError(long start) {
		try {
			AlertDialog.Builder builder = new ThemedAlertDialog.ThemedBuilder(context);
			builder.setTitle(R.string.tip);
			
			RequestCodes requestCodes = RequestCodes.getInstance();		
			
			// Picks the message by which limit applies. When a newer record exists and starts no
			// later than 350 days after the edited record's start, the selection ran into that
			// newer record, and its start is shown. Otherwise the pregnancy-too-long message is
			// used.
			if(index != 0 && 
					DateUtils.dateHelper.addDays(((PeriodCompat) periods.getPeriods().get(index + 1)).getMenses_start(), 
							350) >= ((PeriodCompat) periods.getPeriods().get(index - 1)).getMenses_start()){
				String endDate = DateUtils.dateHelper.formatDate(context, ((PeriodCompat) periods.getPeriods().get(index - 1)).getMenses_start(), ((BaseActivity)context).locale);
				String startDate = DateUtils.dateHelper.formatDate(context, start, ((BaseActivity)context).locale);
				
				String text = String.format(context.getString(R.string.pregnant_end_input_date_late), 
						"<font color=\"red\">" + endDate + "</font>", 
						"<font color=\"red\">" + startDate + "</font>").replace("\n", "<br>");
		
				int code = requestCodes.errorCodeBase + requestCodes.pregnancyEndLate;
				String codeText = "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
				builder.setMessage(Html.fromHtml(text + codeText));				
				EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
				PeriodTrackLogger.getInstance().logErrorCode(context, "" + code);
			}else{
				int code = requestCodes.errorCodeBase + requestCodes.pregnancyTooLong;
				String codeText = "<br><br>" + context.getString(R.string.error_code) + " : <font color='red'>" + code + "</font>";
				builder.setMessage(Html.fromHtml(context.getString(R.string.pregnancy_end_input_date_too_long) + codeText));
				EventReporter.getInstance().reportEvent(context, "ErrorCode", code + "", "");
				PeriodTrackLogger.getInstance().logErrorCode(context, "" + code);
			}
			
			builder.setPositiveButton(R.string.re_enter, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(canReEnter){
						canReEnter = false;
						PregnancyEditDialog freshDialog = new PregnancyEditDialog(context, periods, index);	
						freshDialog.setCanceledOnTouchOutside(false);
						freshDialog.setSaveListener(saveListener);
						freshDialog.show();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	public void buildDialog(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_log_pregnancy_edit, null);
		
		picker = (DatePicker) view.findViewById(R.id.date_pick);
		// setSaveFromParentEnabled exists from API 11. It stops the window's saved view state from
		// overwriting the date that init sets below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        	picker.setSaveFromParentEnabled(false);
        }
		
		period = (PeriodCompat) periods.getPeriods().get(index);		
		Calendar calendar = Calendar.getInstance();
		
		// The picker opens period_length − 1 days after the start of the record at index, and
		// year, month and day are set to that date before any user change.
		calendar.setTimeInMillis(DateUtils.dateHelper.addDays(period.getMenses_start(),
				period.getPeriod_length() - 1));
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		
		nextMensesStart = ((PeriodCompat) periods.getPeriods().get(index + 1)).getMenses_start();
		
		//保证下一个周期开始时间到这个周期最大的范围
		maxDate = DateUtils.dateHelper.addDays(((PeriodCompat) periods.getPeriods().get(index + 1)).getMenses_start(), 349);
		
		if(index != 0){
			//取最小的那个
			long sub = ((PeriodCompat) periods.getPeriods().get(index - 1)).getMenses_start();
			maxDate = maxDate > sub ? sub : maxDate;
		}
		
        // The listener keeps year, month and day in step with the picker, and Save reads these
        // fields rather than the picker.
        picker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int selectedYear, int selectedMonth,
					int selectedDay) {
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
			}
        });
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);        
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.save), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus commits a value still being typed into the picker's fields, so
				// onDateChanged runs before the fields are read.
				picker.clearFocus();		
				
				long select = DateUtils.dateHelper.toMillis(year, month, day);
				
				//小于下一次周期的开始时间
				if(select < nextMensesStart){
					showEarlyInputError(select);
					// The error tip is already showing. dismiss then resets the activity flags,
					// while the inner dialog closes on its own as AlertDialog buttons do.
					dismiss();
				}else if(maxDate != 0 && select > maxDate){
					//大于可以输入的最大范围
					showLateInputError(select);
					dismiss();
				}else{			
					period = (PeriodCompat) periods.getPeriods().get(index + 1);
					// The length counts both ends: if daysBetween yields 279, period_length
					// becomes 280.
					period.setPeriod_length(DateUtils.dateHelper.daysBetween(period.getMenses_start(), DateUtils.dateHelper.toMillis(year,
							month, day)) + 1);
					
					// Example: if the new length is 5 and the stored menses length is 7, it
					// becomes 4; if it is −7, it becomes −4. The sign is kept and the length is
					// trimmed to one less than the period length.
					if(period.getPeriod_length() < Math.abs(period.getMensesLengthSafe(true))){
						period.setMenses_length(period.getMensesLengthSafe(true) > 0 ? period.getPeriod_length() - 1 : -period.getPeriod_length() + 1);
					}
					DateUtils.dateHelper.updatePeriod(context, period);
					if(saveListener != null){
						saveListener.onDone();
					}				
					dismiss();
				}
				
				
			}
		});
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.delete), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDeleteDialog();
			}
		});
        // Covers closing by the back key or by a button, so the activity's button-click guard is
        // reset on every path.
        dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				((BaseActivity) context).mOnButtonClicked = false;
			}
		});
	}
	
	public void setSaveListener(ActionCallback cb){
		saveListener = cb;
	}
	
	 @Override
	 public void dismiss() {
		 ((BaseActivity) context).mOnButtonClicked = false;
		 ((BaseActivity) context).isDialogShowing = false;
		 super.dismiss();
	 }
	
	private int year;
	private int month;
	private int day;
	
	public PregnancyEditDialog(Context context, PeriodLogAdapter periods, int index) {
		this(context);
		// The context is assigned again even though this(context) already stores it. index and
		// periods must be set before show, because buildDialog reads the records at index−1, index
		// and index+1.
		this.context = context;
		this.index = index;
		this.periods = periods;
		
	}
	

	@Override
	public void show() {
		// Later calls reuse the inner dialog that was built, keeping the picker's current date.
		if(dialog != null){
			dialog.show();
		}else{
			buildDialog();
			dialog.show();
		}		
	}

}
