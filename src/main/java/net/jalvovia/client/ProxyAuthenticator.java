/*
 * Deprecated single-method contract that takes a host, a request and a context and returns an
 * HttpResponse for proxy authentication.
 */
package net.jalvovia.client;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import org.apache.http.protocol.HttpContext;

import org.apache.http.HttpHost;

@Deprecated
public interface ProxyAuthenticator {
    HttpResponse authenticateProxy(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext);
}
