// Hands an AdaptiveLayoutHelper's size callback to the owning screen, which calls it on each window size change.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LayoutCallback implements Function1<Object, Unit>, kotlin.jvm.functions.Function0<Unit> {
    private final Object owner;
    private final int layoutId;
    private final int code;

    /** The note screen after its layout was rebuilt: the keyboard shows again when it showed before. */
    private NoteBinding noteBinding;
    private boolean keyboardShown;

    public LayoutCallback(Object owner, NoteBinding binding, boolean keyboardShown, int code) {
        this(owner, 0, code);
        this.noteBinding = binding;
        this.keyboardShown = keyboardShown;
    }

    @Override
    public Unit invoke() {
        if (noteBinding != null && keyboardShown && owner instanceof android.app.Activity) {
            noteBinding.noteEdit.requestFocus();
            new androidx.core.view.WindowInsetsControllerCompat(((android.app.Activity) owner).getWindow(), noteBinding.noteEdit)
                    .show(androidx.core.view.WindowInsetsCompat.Type.ime());
        }
        return Unit.INSTANCE;
    }

    public LayoutCallback(Object owner, int code) {
        this(owner, 0, code);
    }

    public LayoutCallback(Object owner, int layoutId, int code) {
        this.owner = owner;
        this.layoutId = layoutId;
        this.code = code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Unit invoke(Object callback) {
        if (owner instanceof BaseActivity2 && callback instanceof Function1) {
            ((BaseActivity2) owner).watchAdaptiveDimensions((Function1<? super Integer, Unit>) callback);
        }
        return Unit.INSTANCE;
    }
}
