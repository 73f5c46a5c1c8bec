/*
 * Runs a block only when more than the given interval has passed since the last run, tracked in
 * one static nanoTime stamp shared by all callers.
 */
package app.backup2;

public final class Throttle {
	private static long lastRunNanos;
	public static final Throttle INSTANCE = new Throttle();

	private Throttle() {
	}

	// interval is given in milliseconds
	public static final void runThrottled(int interval, kotlin.jvm.functions.Function0<kotlin.Unit> block) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(block, "block");
		// Multiplying by 1000000L in long arithmetic avoids int overflow for large intervals.
		if(System.nanoTime() - lastRunNanos > interval * 1000000L) {
			lastRunNanos = System.nanoTime();
			block.invoke();
		}

	}
}
