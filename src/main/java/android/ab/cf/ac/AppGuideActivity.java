package android.ab.cf.ac;

import android.ab.cf.bean.PermissionIntent;
import android.ab.cf.view.AnimatedProgressBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralavia.periodcalendar.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import unnamed.BackPressCallback;
import unnamed.ChromeClient;
import unnamed.ClearProgressCallback;
import unnamed.DecorInsetsListener;
import unnamed.GuideHandler;
import unnamed.InsetsPadding;
import unnamed.JsBridge;
import unnamed.PermissionManager;
import unnamed.StatusBarUtils;
import unnamed.ViewCompatHelper;
import unnamed.ViewInsetsUtils;
import unnamed.WebClient;
import unnamed.WindowInsetsHelper;

public class AppGuideActivity extends AppCompatActivity {

    public static final int DEFAULT_STATE = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String guideUrl = "file:///android_asset/index.html";
    public final boolean loadPermissionUrl = true;
    public final GuideHandler handler;

    public AnimatedProgressBar progressBar;
    public boolean firstLaunch = false;
    public boolean progressCleared = false;
    public WindowInsetsHelper insetsController = null;

    public PermissionIntent permissionIntent;

    public WebView webView;
    public String targetUrl;

    public AppGuideActivity() {
        GuideHandler guideHandler = new GuideHandler(1);
        guideHandler.activityRef = new WeakReference<>(this);
        handler = guideHandler;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLaunch = (savedInstanceState == null);

        permissionIntent = (PermissionIntent) getIntent().getParcelableExtra("permissionIntent");
        if (permissionIntent == null || permissionIntent.intent == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_permission_guide);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        StatusBarUtils.setFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        if (insetsController == null) {
            View decorView = window.getDecorView();
            insetsController = new WindowInsetsHelper(window, decorView);
            View insetsDecorView = window.getDecorView();
            DecorInsetsListener decorInsetsListener = new DecorInsetsListener(this);
            WeakHashMap viewMap = ViewCompatHelper.viewMap;
            ViewInsetsUtils.setInsetsListener(insetsDecorView, decorInsetsListener);
        }

        insetsController.controller.setAppearanceLightStatusBars(false);
        WeakHashMap viewMap = ViewCompatHelper.viewMap;
        ViewInsetsUtils.setInsetsListener(findViewById(R.id.root_view), new InsetsPadding(6));
        progressBar = findViewById(R.id.progress_view);
        webView = findViewById(R.id.webview);

        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        JsBridge jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "Permission");
        webView.setWebViewClient(new WebClient(this, 0));
        webView.setWebChromeClient(new ChromeClient(this, 0));

        targetUrl = permissionIntent.extraValue;
        if (permissionIntent.resultCode != -2) {
            if (permissionIntent.type == 1) {
                PermissionManager.getInstance();
                String firstTag = permissionIntent.tag;
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
            }
            if (permissionIntent.type == 2) {
                PermissionManager.getInstance();
                String secondTag = permissionIntent.tag;
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
            }
            PermissionManager.getInstance();
        }
        if (loadPermissionUrl) {
            webView.loadUrl(targetUrl);
        } else {
            loadGuideUrl();
            PermissionManager.getInstance();
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));
        initManager();
    }

    public final void loadGuideUrl() {
        if (webView != null && !TextUtils.isEmpty(guideUrl)) {
            webView.loadUrl(guideUrl);
        }
    }

    public static void clearProgress(AppGuideActivity activity) {
        if (activity.progressCleared || activity.isFinishing() || activity.isDestroyed()) return;
        activity.progressCleared = true;
        if (activity.webView == null) {
            activity.finish();
            return;
        }
        String script = "(function() {" +
                "if (window.Guide && typeof window.Guide.clearProgress === 'function') {" +
                "window.Guide.clearProgress(); " +
                "return true;" +
                "} return false; " +
                "})();";
        activity.webView.evaluateJavascript(script, new ClearProgressCallback(activity, 0));
    }

    public static PermissionIntent getPermissionIntent(AppGuideActivity activity) {
        int type = activity.permissionIntent.type;
        if (type == 1) {
            return PermissionManager.getInstance().firstIntent;
        }
        if (type == 2) {
            return PermissionManager.getInstance().secondIntent;
        }
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        try {
            if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        super.onDestroy();
    }

    public static void initManager() {
        PermissionManager.getInstance();
    }
}
