/*
 * Shows a community web page in a WebView that is built in code and added to a layout, plus a menu
 * action that opens an app wall and runs a looping icon animation. onCreate finds the views first,
 * then builds the WebView, then loads the page. loadUrl shows the progress bar and blocks network
 * images until a page finishes. The paused flag is set in onPause and onDestroy and cleared in
 * onResume, and it stops the animation loop from restarting while the screen is hidden. The back
 * key hides an open app wall first, then steps back through web history, and only then finishes.
 */
package com.dralavia.periodcalendar.setting;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.promote.mobvista.MobvistaAds;

import com.dralavia.periodcalendar.BaseSettingActivity;
import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.ads.AppWallAnimator;
import com.dralavia.periodcalendar.ads.AdViewManager;
import com.dralavia.periodcalendar.analytics.ErrorReporter;
import com.dralavia.periodcalendar.config.AppSettings2;
import com.dralavia.periodcalendar.utils.AppWallManager;
import com.dralavia.periodcalendar.utils.AnalyticsTracker;

public class CommunityActivity extends BaseSettingActivity {
	private AnimatorSet iconAnimator;
	private LinearLayout webViewLayout;
	private ProgressBar progressBar;
	private FrameLayout funnyAds;
	private AdViewManager appWall;
	private WebView webView;
	/**
	 * Both the animation-end listener and its delayed restart check this flag, so a restart posted
	 * just before pausing does nothing once it fires.
	 */
	private boolean paused = false;
	/**
	 * Handles no messages; it only gives a queue on the constructing thread for the delayed
	 * animation restarts posted in onAnimationEnd.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_forum);
		isWebPage = true;
		initViews();
		initData();
		// initWebView relies on initViews having found webViewLayout and progressBar, so this
		// order must stay.
		initWebView();
	}

	public void initViews() {
		webViewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		funnyAds = (FrameLayout) findViewById(R.id.funny_ads);
	}

	public void initData() {
	}

	public void initWebView() {
		// Because the WebView is created here, onDestroy must remove and destroy it itself.
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webViewLayout.addView(webView);
		String title = getString(R.string.community);
		setActionBarTitle(title);
		// loadUrl uses webView without a null check, so it must run after the WebView is created.
		loadUrl("https://plus.google.com/u/0/communities/000000000000000000000");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The app-wall action is only added when the layout has the ad container; otherwise the
		// menu stays empty but true is still returned.
		if (funnyAds != null) {
			getMenuInflater().inflate(R.menu.app_wall, menu);
			MenuItem menuItem = menu.findItem(R.id.app_wall);

			View view = LayoutInflater.from(this).inflate(
					R.layout.menu_app_wall_forum, null);
			menuItem.setActionView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The external wall is used only when the wall is enabled and the own wall is
					// switched off, and that click is tracked with its own suffix; every other
					// case falls back to showAppWall.
					if (AppWallManager.getInstance().isWallEnabled(
							CommunityActivity.this)) {
						if (AppSettings2.getInstance().useOwnAppWall) {
							showAppWall();
						} else {
							MobvistaAds.showWall(CommunityActivity.this);
							AnalyticsTracker.getInstance()
									.trackEventWithTracker(
											CommunityActivity.this, "广告统计",
											"灯塔入口点击统计",
											"community-mobvista"
													+ AppSettings2.getInstance().mobvistaStatSuffix, null);
						}
					} else {
						showAppWall();
					}
				}
			});
			ImageView enticeWall = (ImageView) view
					.findViewById(R.id.icon_app_wall);
			new AppWallAnimator().setEnticeIcon(this, enticeWall);
			// Preloading happens only on the path that will show the external wall: wall enabled,
			// own wall off, and region enabled.
			if (AppWallManager.getInstance().isWallEnabled(this)) {
				if (!AppSettings2.getInstance().useOwnAppWall
						&& AppWallManager.getInstance().isRegionEnabled(this)) {
					ErrorReporter.getInstance().log(this, "pre load wall");
					MobvistaAds.preloadWall();
				}
			}
			iconAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this,
					R.animator.app_wall_forum);
			iconAnimator.setTarget(enticeWall);
			// Each time the set ends it restarts itself after 500 ms, which makes an endless loop
			// with a gap between runs; paused is checked again inside the Runnable because onPause
			// may arrive during the delay.
			iconAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					if (!paused) {
						if (uiHandler != null) {
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!paused) {
										if (animation != null) {
											animation.start();
										}
									}

								}
							}, 500);
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// The first start is delayed 500 ms and is skipped if the animator is already running,
			// for example if onResume's posted start got there first.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (iconAnimator != null && !iconAnimator.isRunning()) {
						iconAnimator.start();
					}
				}
			}, 500);
		}
		return true;
	}

	/**
	 * Any wall already shown is hidden before a new AdViewManager replaces it, so appWall refers
	 * to the one the back key should close.
	 */
	private void showAppWall() {
		if (appWall != null) {
			appWall.hide();
		}
		appWall = new AdViewManager();
		appWall.show(this, (FrameLayout) findViewById(R.id.funny_ads), null);
		AnalyticsTracker.getInstance().trackEventWithTracker(this, "广告统计",
				"灯塔入口点击统计", "community" + AppSettings2.getInstance().appWallStatSuffix, null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			closeActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// hide() returning true means a wall was actually closed; the key is consumed on every
			// branch.
			if (appWall != null && appWall.hide()) {
				appWall = null;
			} else if (webView != null && webView.canGoBack()) {
				webView.stopLoading();
				webView.goBack();
			} else {
				closeActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// WebView lifecycle calls are wrapped so that any Exception or Error they throw is printed
		// instead of ending the activity.
		try {
			if (webView != null) {
				webView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Does nothing until onCreateOptionsMenu has created iconAnimator; after that, each resume
		// restarts the loop.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (iconAnimator != null && !iconAnimator.isRunning()) {
					iconAnimator.start();
				}
			}
		});
	}

	@Override
	public void onPause() {
		// Set before the cancel below, because AnimatorSet.cancel also fires onAnimationEnd, and
		// with paused still false that would schedule a restart.
		paused = true;
		try {
			if (webView != null) {
				webView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (iconAnimator != null && iconAnimator.isRunning()) {
					iconAnimator.cancel();
				}
			}
		});
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AnalyticsTracker.getInstance().trackEventWithTracker(this, pageName, "闪退检测",
				"结束", null);
		paused = true;
		try {
			if (webView != null) {
				// The WebView is destroyed and set to null before its parent layout is cleared;
				// the null field makes the later checks in onKeyDown and onPageFinished skip it.
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
			if (webViewLayout != null) {
				webViewLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		if (appWall != null) {
			appWall.hide();
		}
		if (iconAnimator != null) {
			iconAnimator.cancel();
			iconAnimator = null;
		}
		super.onDestroy();
	}

	private void loadUrl(String url) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Images stay blocked while the page loads; onPageFinished lifts the block, and the
		// WebView then fetches them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default result keeps link navigation inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page that finishes, including later navigations, so the bar is
				// hidden and images unblocked each time before the inherited onPageLoaded hook is
				// called.
				super.onPageFinished(view, url);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (webView != null) {
					webView.getSettings().setBlockNetworkImage(false);
				}
				onPageLoaded();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Errors only produce an analytics event whose label joins the error code and
				// description; the WebView handles the failed page itself.
				AnalyticsTracker.getInstance().trackEventWithTracker(CommunityActivity.this, pageName, "Error",
						"error_code:" + errorCode + "#en#" + description, null);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void setPageName() {
		// pageName is used as the category of the error and shutdown analytics events above.
		pageName = "社区页面";
	}
}
