/*
 * Records the user's period-tracking actions as readable lines in track.log, a file from the
 * FileLogger base. Each public method formats one action, such as adding, updating or deleting a
 * period or changing a length setting, and passes the text to write. write appends it with a
 * running sequence number, the current tag and the time. A date header is written only when the
 * date differs from the last one written, so each day's entries are grouped under one date line.
 */
package app.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.DateUtils;

public class PeriodTrackLogger  extends FileLogger{
	private static PeriodTrackLogger instance;
	
	private PeriodTrackLogger() {

	}
	
	public static synchronized PeriodTrackLogger getInstance() {
		if(instance == null) {
			instance = new PeriodTrackLogger();
		}
		return instance;
	}
	
	/**
	 * sequence, last_date and tag live only in memory. After a restart, numbering begins again at
	 * 001 and the first entry writes a fresh date header.
	 */
	private int sequence = 0;
	private String last_date = "";
	private String tag = "";
	
	/**
	 * Increments before formatting and pads to three digits: 7 gives "007 " and 42 gives "042 ",
	 * while 123 and above are written unpadded.
	 */
	private String getSequenceText() {
		++sequence;
		if(sequence < 10) {
			return "00"+sequence+" ";
		}else if(sequence < 100){
			return "0"+sequence+" ";
		}else {
			return sequence+" ";
		}
	}
	
	
	private File getTrackFile(Context context) {
		return getFile(context, "track.log");
	}
	
	public void addPeriodEnd(Context context, long endDay) {
		String str = String.format("Add Period end %s", DateUtils.DateHelper.formatDate(endDay));
		write(context, str);
	}
	
	public void addPeriod(Context context, long firstDay, long endDay) {
		String str = null;
		// An endDay of 0 means the period has no end yet, so only the start date is written.
		if(endDay == 0) {
			str = String.format("Add Period start %s", DateUtils.DateHelper.formatDate(firstDay));
		}else {
			str = String.format("Add Period start %s end %s", 
					DateUtils.DateHelper.formatDate(firstDay), DateUtils.DateHelper.formatDate(endDay));
		}
        
		write(context, str);
	}
	
	
	public void deletePeriodStart(Context context, long startDay) {
		String str = String.format("Delete Period start %s", DateUtils.DateHelper.formatDate(startDay));
		write(context, str);
	}
	
	public void deletePeriodEnd(Context context, long endDay) {
		String str = String.format("Delete Period end %s", DateUtils.DateHelper.formatDate(endDay));
		write(context, str);
	}
	
	public void logErrorCode(Context context, String string) {
		write(context, String.format("Error Code %s", string));
	}

	public void logCycleLength(Context context, int cycleLength, boolean average, boolean irregularEnabled, int averageWay) {
		StringBuffer buf = new StringBuffer();
		buf.append(cycleLength);
		if(average) {
			// averageWay code 0 means one month, 3 means three months, 2 means six months and 1
			// means smart prediction. Any other code adds no averaging text, but the irregular
			// flag is still written.
			switch (averageWay) {
			case 0:
				buf.append(" average ON 1 month");
				break;

			case 3:
				buf.append(" average ON 3 months");
				break;

			case 2:
				buf.append(" average ON 6 months");
				break;

			case 1:
				buf.append(" average ON smart prediction");
				break;

			default:
				break;
			}
			
			if(irregularEnabled) {
				buf.append(" ignore irregular ON");
			}else {
				buf.append(" ignore irregular OFF");
			}
		}else {
			buf.append(" average OFF");
		}

		String str = String.format("Set cycle length %s", buf.toString());
		write(context, str);
	}


	public void logOvulationLength(Context context, int length, boolean average, int averageWay) {
		StringBuffer buf = new StringBuffer();
		buf.append(length);
		if(average) {
			// Only codes 0 and 1 get a label here, and 1 means three months, unlike in the cycle
			// and period length settings.
			switch (averageWay) {
			case 0:
				buf.append(" average ON 1 month");
				break;

			case 1:
				buf.append(" average ON 3 month");
				break;

			default:
				break;
			}

		}else {
			buf.append(" average OFF");
		}

		String str = String.format("set ovulation length %s", buf.toString());
		write(context, str);
	}


	public void logPeriodLength(Context context, int length, boolean average, int averageWay) {
		StringBuffer buf = new StringBuffer();
		buf.append(length);
		if(average) {
			
			switch (averageWay) {
			case 0:
				buf.append(" average ON 1 month");
				break;
				
			case 3:
				buf.append(" average ON 3 months");
				break;

			case 2:
				buf.append(" average ON 6 months");
				break;
			
			case 1:
				buf.append(" average ON smart prediction");
				break;

			default:
				break;
			}
			

		}else {
			buf.append(" average OFF");
		}
        
		String str = String.format("Set period length %s", buf.toString());
		write(context, str);
	}


	public void updatePeriod(Context context, long oldStartDay, long oldEndDay, long selectDay, long selectEndDay) {
		String str = String.format("Update Period start %s end %s --> start %s end %s",
				DateUtils.DateHelper.formatDate(oldStartDay),
				DateUtils.DateHelper.formatDate(oldEndDay),
				DateUtils.DateHelper.formatDate(selectDay),
				DateUtils.DateHelper.formatDate(selectEndDay)
				);
		write(context, str);		
	}
	
	/**
	 * The tag is kept and placed before every later entry until it is set again.
	 */
	public void setTagAndLogEntry(Context context, String tag) {
		this.tag = tag;
		write(context, "进入");
	}
    
    /**
     * Synchronized so the sequence counter and last date stay consistent across threads. The write
     * itself runs on the calling thread.
     */
    public synchronized void write(final Context context, final String message) {
    	FileOutputStream fos = null;
    	try{
    		File file = this.getTrackFile(context);
    		if(file == null)
    		{
    			return;
    		}
    		
    		String today = getDate();
    		String sDate = today;

			// 简单优化
			if(last_date.equals(""))
			{
				sDate = "\r\n"+sDate;
				last_date = today;
				sDate = sDate + "\r\n"+getSequenceText() + tag + message + "  " + getTime();
			}
			else if(last_date.equals(sDate))
			{
				sDate =  "\r\n"+getSequenceText() + tag + message + "  " + getTime();
			}
			else
			{
				sDate =  "\r\n"+sDate;
				last_date = today;
				sDate = sDate + "\r\n"+getSequenceText() + tag + message + "  " + getTime();
			}

    		// Appends in the default charset and also passes the text to LogUtil.logObject. Any
    		// exception is swallowed, and the sequence number it used stays consumed.
    		fos = new FileOutputStream(file, true);
    		fos.write(sDate.getBytes());
			app.backup2.LogUtil.logObject(sDate);
    		
    	}catch (Exception e) {
			// write failures are ignored
		}finally {
			if(fos != null)
			{
				try {
					fos.flush();
	            	fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Names the calendar screen uses for the entries above.
	public void logPeriodStart(Context context, long firstDay, long endDay) {
		addPeriod(context, firstDay, endDay);
	}

	public void logPeriodEnd(Context context, long endDay) {
		addPeriodEnd(context, endDay);
	}
}
