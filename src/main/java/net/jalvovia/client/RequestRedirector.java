package net.jalvovia.client;

import httpcore.HttpRequest;
import httpcore.HttpResponse;

import httpprotocol.HttpContext;

import httpmethods.HttpRequestWrapper;

import org.apache.http.ProtocolException;

public interface RequestRedirector {
    /**
     * Both methods get the original request along with the response and context. Building the
     * redirect may throw ProtocolException.
     */
    HttpRequestWrapper createRedirectRequest(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws ProtocolException;

    boolean isRedirectRequested(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext);
}
