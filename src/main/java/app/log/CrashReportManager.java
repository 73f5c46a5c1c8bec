/*
 * Keeps a crash log on the device and sends crash reports to a remote server. writeLog forwards
 * each message to CrashReporter.log2 and then appends it, with a timestamp, to the crash.log file
 * from the FileLogger base on a background thread. writeException turns a throwable's stack trace
 * into such a message. sendReport, also on its own thread, can add the text read back by
 * readLogFile to the given frame. It then builds a form body whose data field is AES-encrypted hex
 * and POSTs it. All callers share one instance obtained through getInstance.
 */
package app.log;

import android.content.Context;

import app.backup2.BackupUtils2;
import app.backup2.DeviceInfo;
import app.crypto.CryptoUtil;
import app.crypto.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class CrashReportManager extends FileLogger {
	private static CrashReportManager instance;
	
	/**
	 * Builds the body to=<encoded address>&version=<number>&data=<hex>. The AES key is the first
	 * 16 characters of the MD5 of "email=" plus the fixed target address. Returns null when that
	 * hash is null, empty or shorter than 16 characters, or when encryption returns null.
	 */
	private String buildEmailPayload(Context ctx, String frame) 
	{
		final String targetEmail = "reports@mail.example";
		StringBuffer buf = new StringBuffer();
		buf.append("to=");
		buf.append(URLEncoder.encode(targetEmail));
		buf.append("&version=");
		buf.append(294);
		buf.append("&data=");
		String emailMd5 = (new Md5Util()).md5("email="+targetEmail);
		
		if(emailMd5 != null && !emailMd5.equals("") && emailMd5.length() >= 16) {
			String subject = "Exception:uncatched";
			String account = "From:"+app.core.AppSettings.getInstance().lastMessage;
			String devInfo = DeviceInfo.getInstance(ctx).getDeviceInfo(ctx);
			String key = emailMd5.substring(0, 16);
			StringBuffer msg = new StringBuffer();
			msg.append(subject);
			msg.append("\n");
			msg.append(account);
			msg.append("\n");
			msg.append(devInfo);
			// The frame follows the device info directly with no separator, so any line break
			// between them has to come from the device info text itself.
			msg.append(frame);
			byte[] dst = CryptoUtil.encryptAes(key, msg.toString());
			if(dst == null) {
				return null;
			}
			buf.append(CryptoUtil.toHex(dst));
			return buf.toString();
		}
		
		return null;
	}
	

	/**
	 * Lazily creates the single instance, and is synchronized so that concurrent first calls still
	 * get the same object.
	 */
	public static synchronized CrashReportManager getInstance() {
		if(instance == null) {
			instance = new CrashReportManager();
		}
		return instance;
	}
	
	private CrashReportManager() {
	}
	
	private File getLogFile(Context context) {
		return getFile(context, "crash.log");
	}
	
	/**
	 * Reads all of crash.log from BackupUtils2's crash log directory in 8192-character chunks,
	 * using the platform default charset. Returns an empty string when the file is missing. On an
	 * exception or error it only prints it and returns whatever was read before.
	 */
	public String readLogFile(Context context) {
		StringBuffer buf = new StringBuffer();
		String path = BackupUtils2.getCrashLogDir(context);
		File f = new File(path + "/" +"crash.log");
		if(!f.exists()){
			return buf.toString();
		}
		InputStreamReader isr = null;
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(f);
			isr = new InputStreamReader(fis);
			char buffer[] = new char[8192];
			while(true) {
				int read = isr.read(buffer);
				if(read == -1) { // 结束
					break;
				}
				
				buf.append(buffer, 0, read);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		} catch(Error e) {
			e.printStackTrace();
		} finally {
			try {
				if(isr!=null) {
					isr.close();
				}
				if(fis != null) {
					fis.close();
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Returns at once. The message goes to CrashReporter.log2 first and is then appended on a new
	 * thread named "Write Log", so the write can finish after this method returns. Entries from
	 * several calls may land in any order.
	 */
	public synchronized void writeLog(final Context context, final String message) {
		CrashReporter.getInstance().log2(context, message);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					File file = CrashReportManager.this.getLogFile(context);
					if(file == null)
					{
						return;
					}
					
					// Each entry begins on a new CRLF line with the base class's date-time and
					// "-->", followed by the raw message bytes in the default charset.
					String sDate = "\r\n"+ CrashReportManager.this.getDateTime() + "-->";
					
					// Opens the file in append mode so earlier entries are kept; a null file from
					// getLogFile skips the write entirely.
					FileOutputStream fos = new FileOutputStream(file, true);
					fos.write(sDate.getBytes());
					fos.write(message.getBytes());
					fos.flush();
					fos.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, "Write Log").start();
		
	}

	/**
	 * A null throwable is ignored. Otherwise the trace is printed to standard error and also
	 * captured as text through a StringWriter so it can be logged.
	 */
	public synchronized void writeException(Context context, Throwable e) {
		if( e != null)
		{
			e.printStackTrace();

			final StringWriter mWriter = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(mWriter);
			e.printStackTrace(printWriter);

			writeLog(context, mWriter.getBuffer().toString());
		}
	}

	/**
	 * Runs entirely on a new thread and returns at once, and failures are only printed, never
	 * passed to the caller. The server reply is read only on status 200, and the text read is not
	 * kept.
	 */
	public void sendReport(final Context context, final String frame, final boolean includeLog) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sFrame = frame;
				if(includeLog) { // 配合log，提供崩溃前的操作行为
					 sFrame = frame + "\n\n" + readLogFile(context);
				}
				
				String json = buildEmailPayload(context, sFrame);
				
				OutputStream out = null;
				InputStreamReader in = null;
				try {
					// Sends a POST with a form-urlencoded body; the connect and read timeouts are
					// both 10000 ms.
					URL url = new URL("https://reports.example/error_report.php");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000); // milliseconds
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Charset", "utf-8");
					out = conn.getOutputStream();
					// When no payload could be built, the method returns here after the output
					// stream is opened, and the finally block still closes that stream.
					if(json == null) {
						return;
					}
					
					out.write(json.getBytes());
					
					if(HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
						in = new InputStreamReader(conn.getInputStream());
						char buffer[] = new char[1024];
						StringBuffer buf = new StringBuffer();
						while(true) {
							int read = in.read(buffer);
							if(read == -1) {
								break;
							}
							buf.append(buffer, 0, read);
						}
					}
					conn.disconnect();
				}
				catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				finally {
					if(out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
					if(in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		}).start();
	}
}
