package net.jalvovia.client;

import httpcore.HttpRequest;
import httpcore.HttpResponse;

import httpprotocol.HttpContext;

import org.apache.http.HttpHost;

/**
 * Deprecated. The proxy host is passed separately from the request being authenticated.
 */
@Deprecated
public interface ProxyAuthenticator {
    HttpResponse authenticateProxy(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext);
}
