/*
 * Maps an HttpHost to an HttpRoute, with lookup, store and removal by host.
 */
package net.jalvovia.client;

import org.apache.http.conn.routing.HttpRoute;

import org.apache.http.HttpHost;

public interface AuthCache {
    HttpRoute get(HttpHost httpHost);

    void put(HttpHost httpHost, HttpRoute httpRoute);

    void remove(HttpHost httpHost);
}
