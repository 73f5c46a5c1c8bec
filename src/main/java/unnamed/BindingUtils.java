// Finds a view by id under a root, as generated view bindings do (androidx ViewBindings).
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class BindingUtils {

    public static View findChildViewById(int id, View root) {
        return ViewBindings.findChildViewById(root, id);
    }
}
