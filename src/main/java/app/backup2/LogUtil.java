package app.backup2;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

public final class LogUtil {

    @SuppressLint("LongLogTag")
    public static final <T> void logObject(T value) {
    }

    @SuppressLint("LongLogTag")
    public static final <T> void logWithTag(T value, String tag) {
        // Throws if tag is null.
        Intrinsics.checkNotNullParameter(tag, "tag");

    }
}
