/*
 * Stores cookies, lists them, and clears expired ones relative to a given Date.
 */
package net.jalvovia.client;

import org.apache.http.cookie.Cookie;

import java.util.Date;
import java.util.List;

public interface CookieJar {
    void addCookie(Cookie cookie);

    boolean clearExpired(Date date);

    List<Cookie> getCookies();
}
