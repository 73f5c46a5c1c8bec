package net.jalvovia.client;

import org.apache.http.protocol.HttpContext;

/**
 * Returns an arbitrary token object for the current HttpContext.
 */
public interface UserTokenProvider {
    Object getUserToken(HttpContext httpContext);
}
