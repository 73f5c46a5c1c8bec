/*
 * Contract for host-aware authentication handling: it detects whether a response asks for
 * authentication, parses its challenges into a map keyed by string, turns that map into a queue of
 * AuthOption, and receives success or failure reports per host and route. Both parsing steps may
 * throw MalformedChallengeException.
 */
package net.jalvovia.client;

import httpcore.AuthChallenge;
import httpcore.HttpResponse;

import httpauth.AuthOption;
import httpauth.HttpRoute;

import httpprotocol.HttpContext;

import java.util.Map;
import java.util.Queue;

import org.apache.http.HttpHost;
import org.apache.http.auth.MalformedChallengeException;

public interface AuthChallengeHandler {
    void authFailed(HttpHost httpHost, HttpRoute httpRoute, HttpContext httpContext);

    void authSucceeded(HttpHost httpHost, HttpRoute httpRoute, HttpContext httpContext);

    Queue<AuthOption> getAuthOptions(Map<String, AuthChallenge> map, HttpHost httpHost, HttpResponse httpResponse, HttpContext httpContext) throws MalformedChallengeException;

    Map<String, AuthChallenge> getChallenges(HttpHost httpHost, HttpResponse httpResponse, HttpContext httpContext) throws MalformedChallengeException;

    boolean isAuthenticationRequested(HttpHost httpHost, HttpResponse httpResponse, HttpContext httpContext);
}
