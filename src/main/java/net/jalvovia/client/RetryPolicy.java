/*
 * Judges retryability both from a response and from a thrown Throwable.
 */
package net.jalvovia.client;

import org.apache.http.HttpResponse;

public interface RetryPolicy {
    boolean isRequestRetryable(HttpResponse httpResponse);

    boolean isRetryableException(Throwable th);
}
