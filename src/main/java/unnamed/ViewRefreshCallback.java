// After a screen was rebuilt and laid out: nothing more to restore on the security screen.
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewRefreshCallback implements Function0<Unit> {
    private final int code;

    public ViewRefreshCallback(int code) {
        this.code = code;
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
