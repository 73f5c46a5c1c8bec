/*
 * Redirect contract that, unlike RedirectHandler, also receives the original request, and builds a
 * new HttpRequestWrapper for the redirect. Building it may throw ProtocolException.
 */
package net.jalvovia.client;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import org.apache.http.protocol.HttpContext;

import org.apache.http.client.methods.HttpRequestWrapper;

import org.apache.http.ProtocolException;

public interface RequestRedirector {
    HttpRequestWrapper createRedirectRequest(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException;

    boolean isRedirectRequested(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext);
}
