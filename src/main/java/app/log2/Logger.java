/*
 * Declares logging calls at debug, info, warn and error level, with a throwable variant for debug
 * and info, plus a check per level of whether it is enabled.
 */
package app.log2;

public interface Logger {
    void logDebug(Object obj);

    void logDebugWithError(Object obj, Throwable th);

    void logError(Object obj);

    void logInfo(Object obj);

    void logInfoWithError(Object obj, Throwable th);

    void logWarn(Object obj);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();
}
