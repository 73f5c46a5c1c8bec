/*
 * Deprecated redirect contract: one method tests a response for a redirect, the other derives the
 * target URI from it.
 */
package net.jalvovia.client;

import org.apache.http.HttpResponse;

import org.apache.http.protocol.HttpContext;

import java.net.URI;

@Deprecated
public interface RedirectHandler {
    URI getRedirectLocation(HttpResponse httpResponse, HttpContext httpContext);

    boolean isRedirectRequested(HttpResponse httpResponse, HttpContext httpContext);
}
