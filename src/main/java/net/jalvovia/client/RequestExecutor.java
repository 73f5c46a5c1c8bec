package net.jalvovia.client;

import httpcore.HttpResponse;

import httpmethods.HttpRequestWrapper;

import java.io.IOException;

public interface RequestExecutor {
    /**
     * Deprecated. Execute reports I/O failures by throwing IOException.
     */
    @Deprecated
    org.apache.http.params.d_2 getParams();

    HttpResponse execute(HttpRequestWrapper httpRequestWrapper) throws IOException;
}
