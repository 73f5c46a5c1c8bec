/*
 * Shows four backup help pages one at a time in an in-app WebView, with previous and next buttons.
 * findView creates the WebView; if that throws, it opens each page in an outside viewer where one
 * can handle it, then finishes. initView sets up the WebView client and the buttons, then posts a
 * delayed message whose handler loads the current step. loadStep turns methodStep 1 to 4 into a
 * page URL built from the locale language, hides the buttons at the first and last steps, and
 * loads the page. The lifecycle methods pass pause and resume to the WebView and tear it down on
 * destroy.
 */
package com.dralavia.periodcalendar.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;

import com.dralavia.periodcalendar.report.ErrorReporter;
import util.EventTracker;

public class HowBackupActivity extends BaseSettingActivity {


	private LinearLayout method_pre;
	private LinearLayout method_next;
	private WebView webview;
	private LinearLayout webview_layout;
	private ProgressBar progress_bar;
	/**
	 * Language segment used in the last page URL; it is also sent with the error event from
	 * onReceivedError.
	 */
	private String language = "en";
	/**
	 * Current page, kept between 1 and 4 by the button handlers.
	 */
	private int methodStep = 1;



	@Override
	public void setTAG() {
		TAG = "帮助-如何备份";
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewCustom(R.layout.setting_help);

		findView();
		initData();
		initView();
	}

	/*init findview*/
	@Override
	public void findView(){

		webview_layout = (LinearLayout) findViewById(R.id.webview_layout);
		try {
			// If construction throws, webview stays null, and initView and loadStep then return
			// early.
			webview = new WebView(this);
			webview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			webview_layout.addView(webview);

		} catch (Exception e) {
			e.printStackTrace();
			//跳转到浏览器观看
			String lang = locale.getLanguage().toLowerCase();
			// Chinese is split by country: tw and hk map to zh_TW, every other country maps to
			// zh_CN, and other languages are used as is. Example: zh with country CN gives zh_CN.
			if (lang.equals("zh")) {
				String country = locale.getCountry().toLowerCase();
				if (country.equals("tw") || country.equals("hk")) {
					lang = "zh_TW";
				} else {
					lang = "zh_CN";
				}
			}
			Uri uri_BackupToGD = Uri.parse("https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_gd.html");
			Intent intent_BackupToGD = new Intent(Intent.ACTION_VIEW, uri_BackupToGD);
			// Each page is started only if some activity can handle the view intent, so
			// startActivity is never called with no handler.
			if (intent_BackupToGD.resolveActivity(getPackageManager()) != null) {
				startActivity(intent_BackupToGD);
			}

			Uri uri_BackupToDrobBox = Uri.parse("https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_cloud.html");
			Intent intent_BackupToDrobBox = new Intent(Intent.ACTION_VIEW, uri_BackupToDrobBox);
			if (intent_BackupToDrobBox.resolveActivity(getPackageManager()) != null) {
				startActivity(intent_BackupToDrobBox);
			}

			Uri uri_BackupToEmail = Uri.parse("https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_email.html");
			Intent intent_BackupToEmail = new Intent(Intent.ACTION_VIEW, uri_BackupToEmail);
			if (intent_BackupToEmail.resolveActivity(getPackageManager()) != null) {
				startActivity(intent_BackupToEmail);
			}

			Uri uri_BackupToLocal = Uri.parse("https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_local.html");
			Intent intent_BackupToLocal = new Intent(Intent.ACTION_VIEW, uri_BackupToLocal);
			if (intent_BackupToLocal.resolveActivity(getPackageManager()) != null) {
				startActivity(intent_BackupToLocal);
			}
			// finish() does not end this method; the view lookups below still run.
			finish();
		}

		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		method_pre = (LinearLayout) findViewById(R.id.method_pre);
		method_next = (LinearLayout) findViewById(R.id.method_next);
	}
	/*init data*/
	@Override
	public void initData(){

	}
	/*init view初始化*/
	@Override
	public void initView(){
		// Nothing to set up when the WebView could not be created.
		if (webview == null) {
			return;
		}
		setTitle(getString(R.string.legend_title));

		webview.getSettings().setJavaScriptEnabled(true);		 
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the spinner once a page finishes; loadStep shows it again before each
				// load.
				if (progress_bar != null) {
					progress_bar.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only records the failure as an event holding the error code, the language and
				// the description.
				EventTracker.getInstance().sendEvent(HowBackupActivity.this, TAG, "Error", errorCode + "#" + language + "#" + description);
			}

		});
		method_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bounds keep methodStep within 1 to 4, and loadStep also hides the button at
				// each end.
				if (methodStep > 1) {
					methodStep--;
					loadStep(methodStep);
				}
			}
		});
		method_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (methodStep < 4) {
					methodStep++;
					loadStep(methodStep);
				}
			}
		});

		// Loading is put off by 100 ms through messageHandler instead of being done here; message
		// 1 loads the current step.
		messageHandler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * Handles only message 1, and an exception from loadStep is reported instead of being thrown
	 * to the main looper.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				try {
					loadStep(methodStep);
				} catch (Exception e) {
					ErrorReporter.getInstance().report(HowBackupActivity.this, e);
				}
			}
		}
	};

	/**
	 * URL of the last loadStep; a step outside 1 to 4 takes the default branch and reloads
	 * whatever this holds, starting from the empty string.
	 */
	private String pageUrl = "";
	private void loadStep(int step) {

		if (webview == null) {
			return;
		}
		progress_bar.setVisibility(View.VISIBLE);
		String lang = locale.getLanguage().toLowerCase();
		if (lang.equals("zh")) {
			String country = locale.getCountry().toLowerCase();
			if (country.equals("tw") || country.equals("hk")) {
				lang = "zh_TW";
			} else {
				lang = "zh_CN";
			}
		}
		language = lang;
		// Step 1 hides previous and step 4 hides next. Example: step 3 builds the email page URL
		// and shows both buttons.
		switch (step) {
		case 1:
			pageUrl = "https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_gd.html";
			method_pre.setVisibility(View.GONE);
			method_next.setVisibility(View.VISIBLE);

			break;
		case 2:
			pageUrl = "https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_cloud.html";
			method_pre.setVisibility(View.VISIBLE);
			method_next.setVisibility(View.VISIBLE);
			break;
		case 3:
			pageUrl = "https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_email.html";
			method_pre.setVisibility(View.VISIBLE);
			method_next.setVisibility(View.VISIBLE);
			break;
		case 4:
			pageUrl = "https://www.app-help.example/pc_help/" + lang + "/setting_how_to_backup_local.html";
			method_pre.setVisibility(View.VISIBLE);
			method_next.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		webview.loadUrl(pageUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen instead of moving back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		try {
			if (webview !=null) {
				webview.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (webview !=null) {
				webview.onResume();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Removing any pending message 1 stops loadStep from running against a destroyed WebView.
		messageHandler.removeMessages(1);
		try {
			if (webview != null) {
				// The WebView's children are removed and it is destroyed before the container is
				// emptied.
				webview.removeAllViews();
				webview.destroy();
			}
			if (webview_layout != null) {
				webview_layout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
