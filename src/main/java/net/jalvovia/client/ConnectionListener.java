/*
 * Callbacks that receive a connection's HttpRoute when it opens and when it closes.
 */
package net.jalvovia.client;

public interface ConnectionListener {
    void connectionClosed(org.apache.http.conn.routing.HttpRoute route);

    void connectionOpened(org.apache.http.conn.routing.HttpRoute route);
}
