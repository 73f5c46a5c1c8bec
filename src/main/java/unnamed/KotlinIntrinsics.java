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
}
