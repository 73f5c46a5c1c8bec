/*
 * Executes a wrapped request and returns its response, possibly throwing IOException; getParams is
 * a deprecated accessor for HttpParams.
 */
package net.jalvovia.client;

import org.apache.http.HttpResponse;

import org.apache.http.client.methods.HttpRequestWrapper;

import java.io.IOException;

public interface RequestExecutor {
    @Deprecated
    org.apache.http.params.HttpParams getParams();

    HttpResponse execute(HttpRequestWrapper httpRequestWrapper) throws IOException;
}
