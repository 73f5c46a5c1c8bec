// A block of work with a result, run by app.backup2.Throttle (a Kotlin Function0).
package action;

import kotlin.jvm.functions.Function0;

public interface Action<R> extends Function0<R> {
}
