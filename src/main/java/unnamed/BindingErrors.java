// Logs a layout that lacks a view its binding needs (the page then closes without it).
package unnamed;

public final class BindingErrors {

    public static void missingView(String message) {
        android.util.Log.e("BindingErrors", message);
    }
}
