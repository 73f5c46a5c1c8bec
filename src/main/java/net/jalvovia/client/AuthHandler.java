/*
 * Deprecated host-less variant of challenge handling, where selectScheme picks a single HttpRoute
 * from the challenge map instead of building a queue of options.
 */
package net.jalvovia.client;

import httpcore.AuthChallenge;
import httpcore.HttpResponse;

import httpauth.HttpRoute;

import httpprotocol.HttpContext;

import java.util.Map;

@Deprecated
public interface AuthHandler {
    Map<String, AuthChallenge> getChallenges(HttpResponse httpResponse, HttpContext httpContext);

    boolean isAuthenticationRequested(HttpResponse httpResponse, HttpContext httpContext);

    HttpRoute selectScheme(Map<String, AuthChallenge> map, HttpResponse httpResponse, HttpContext httpContext);
}
