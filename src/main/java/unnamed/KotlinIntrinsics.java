// Null-safe equality, as Kotlin's == compiles it.
package unnamed;

public class KotlinIntrinsics {

    /** Pads the placeholder view by the status bar height when the page draws behind the status bar. */
    public static void applyStatusBarInset(android.view.View view, boolean apply) {
        if (view == null || !apply) {
            return;
        }
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Gives the screen its ad container; the ad stand-in serves no ad, so the container stays hidden. */
    public static void attachAdLayout(android.app.Activity activity, android.view.ViewGroup container) {
        container.setVisibility(android.view.View.GONE);
    }

    /** The text, or "" for null. */
    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Lets a scroll view stretch its content to fill the screen (the compact layouts). */
    public static void adjustScrollView(android.view.View view) {
        if (view instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) view).setFillViewport(true);
        }
    }

    /** Full-screen page: transparent system bars, light icons unless the page is light. */
    public static void updateSystemBars(android.app.Activity activity, boolean lightPage) {
        android.view.Window window = activity.getWindow();
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        androidx.core.view.WindowInsetsControllerCompat controller = androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightPage);
        controller.setAppearanceLightNavigationBars(lightPage);
    }

    /** The page's ad slot: no ad is served, so the slot stays hidden. */
    public static void setupAdLayout(android.view.View adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(android.view.View.GONE);
        }
    }

    /** Sizes the status-bar placeholder view to the status bar, so the title starts below it. */
    public static void fitStatusBar(android.view.View placeholder, boolean show) {
        if (placeholder == null) {
            return;
        }
        int resId = placeholder.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = show && resId > 0 ? placeholder.getResources().getDimensionPixelSize(resId) : 0;
        android.view.ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        if (params != null) {
            params.height = height;
            placeholder.setLayoutParams(params);
        }
    }

    /** The rebuilt screen's ad container: hidden, since no ad is served. */
    public static void setupAdLayout(android.app.Activity activity, android.view.View adLayout) {
        setupAdLayout(adLayout);
    }
}
