/*
 * Decides from an IOException, the execution count and the context whether to retry.
 */
package net.jalvovia.client;

import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public interface IoRetryHandler {
    boolean shouldRetry(IOException exception, int executionCount, HttpContext httpContext);
}
